/*
 * Shows export progress on the main thread as a whole percent.
 */
package com.cydelor.storyart.app

/**
 * 保存进度展示
 */
internal class ProgressUpdateTask(private val exportListener: ExportListener, private val progress: Float)
    : Runnable {

    override fun run() {
        // 0.457 truncates to 45; a null saveDialog skips the update.
        exportListener.activity.saveDialog?.updateProgress((progress * 100).toInt())
    }
}
