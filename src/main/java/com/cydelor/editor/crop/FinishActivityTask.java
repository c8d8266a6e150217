/*
 * Runnable that CropTask posts to the UI thread to finish the crop activity.
 */
package com.cydelor.editor.crop;

class FinishActivityTask implements Runnable {
    final CropTask cropTask;

    FinishActivityTask(CropTask cropTask) {
        this.cropTask = cropTask;
    }

    public void run() {
        this.cropTask.activity.finish();
    }
}
