/*
 * Shows a short toast saying the image is too small to crop, using the application context of the
 * crop task's activity.
 */
package com.cydelor.storyart.app;

import android.widget.Toast;

class MvCropToastTask implements Runnable {
    final MvCropSaveTask cropTask;

    MvCropToastTask(MvCropSaveTask cropTask) {
        this.cropTask = cropTask;
    }

    @Override
    public void run() {
        Toast.makeText(cropTask.activity.getApplicationContext(), "Unable to crop,the image is too small.", Toast.LENGTH_SHORT).show();
    }
}
