/*
 * Loads the items first and only then posts SetupRunnable, so setup on the UI thread sees the
 * loaded data.
 */
package com.app.dynamictextlib.preview

/**
 * Loads the preview items off the main thread, then sets up the list on it.
 */
class PreviewLoader(val activity: DynamicTextPreviewActivity) : Runnable {
    override fun run() {
        DynamicTextPreviewActivity.loadItems(activity)
        activity.runOnUiThread(SetupRunnable(this))
    }
}
