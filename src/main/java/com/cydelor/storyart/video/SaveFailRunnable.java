/*
 * Runs on the handler after a failed save: cancels the dialog, recycles the frame bitmap if still
 * live, clears dismissedDialog so the next export's frame loop is not stopped, and re-renders.
 */
package com.cydelor.storyart.video;

import android.graphics.Bitmap;

class SaveFailRunnable implements Runnable {
    final SaveActionListener host;

    SaveFailRunnable(SaveActionListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.owner.dialog.cancel();
        Bitmap bmp = host.bitmap;
        if (bmp != null && !bmp.isRecycled()) {
            host.bitmap.recycle();
        }

        if (host.owner.dialogDismissed) {
            host.owner.dialogDismissed = false;
        }

        host.owner.requestRenderVideos();
    }
}
