/*
 * Finishes the crop activity once MvCropSaveTask has set its result; it is posted to the UI
 * thread.
 */
package com.cydelor.storyart.app;

class MvCropFinishTask implements Runnable {
    final MvCropSaveTask cropTask;

    MvCropFinishTask(MvCropSaveTask cropTask) {
        this.cropTask = cropTask;
    }

    @Override
    public void run() {
        cropTask.activity.finish();
    }
}
