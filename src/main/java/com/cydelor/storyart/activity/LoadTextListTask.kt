/*
 * Runnable meant for a worker thread. It loads the activity's items, then posts ListSetupTask to
 * the UI thread.
 */
package com.cydelor.storyart.activity

/**
 * Loads the text presets off the main thread, then builds the grid on it.
 */
class LoadTextListTask(val activity: TextAniListActivity) : Runnable {
    override fun run() {
        TextAniListActivity.loadTextItems(activity)
        activity.runOnUiThread(ListSetupTask(this))
    }
}
