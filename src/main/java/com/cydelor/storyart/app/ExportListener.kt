/*
 * Receives BZMedia export callbacks for one file: progress goes to the save dialog on the main
 * thread; fail and success both hide the progress, and success then posts MediaScanTask.
 */
package com.cydelor.storyart.app

import com.cydelor.bzmedia.BZMedia

internal class ExportListener(val activity: MvEditorActivity, val path: String, val exportType: Int) :
        BZMedia.OnActionListener {
    override fun fail() {
        activity.hideSaveProgress()
    }

    override fun progress(progressValue: Float) {
        activity.taskExecutor.executeOnMainThread(ProgressUpdateTask(this, progressValue))
    }

    override fun success() {
        activity.apply {
            hideSaveProgress()
            taskExecutor.executeOnMainThread(MediaScanTask(this@ExportListener))
        }
    }
}
