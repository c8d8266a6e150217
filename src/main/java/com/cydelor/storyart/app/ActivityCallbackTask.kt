/*
 * Runnable that saves the editor activity's project whenever it runs.
 */
package com.cydelor.storyart.app

/**
 * activity回调
 */
internal class ActivityCallbackTask(private val activity: MvEditorActivity) : Runnable {
    override fun run() {
        activity.saveProject()
    }
}
