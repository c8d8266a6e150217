/*
 * Runnable that calls releaseAll on the activity's animation view.
 */
package com.cydelor.storyart.app

/**
 * 播放器停止
 */
internal class ViewStopTask(private val activity: MvEditorActivity) : Runnable {
    override fun run() {
        activity.binding.mvAnimview.releaseAll()
    }
}
