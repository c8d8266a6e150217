/*
 * Runs on the UI thread, posted by TransCodeActionListener, and shows a 0 to 1 progress value in
 * the transcode dialog as a truncated percent (0.657 shows 65), only while that dialog is showing.
 */
package com.cydelor.storyart.video;

class ProgressUpdateTask implements Runnable {

    final float progress;

    final TransCodeActionListener owner;

    ProgressUpdateTask(TransCodeActionListener transCodeActionListener, float f) {
        this.owner = transCodeActionListener;
        this.progress = f;
    }

    @Override
    public void run() {
        if (this.owner.activity.transcodeDialog != null && this.owner.activity.transcodeDialog.isShowing()) {
            this.owner.activity.transcodeDialog.updateProgress((int) (this.progress * 100.0f));
        }
    }
}
