/*
 * Runnable posted on the UI thread when the crop selection is below the minimum size; it leaves
 * the activity open.
 */
package com.cydelor.editor.crop;

import android.widget.Toast;

class ShowTooSmallToast implements Runnable {
    final CropTask cropTask;

    ShowTooSmallToast(CropTask cropTask) {
        this.cropTask = cropTask;
    }

    public void run() {
        Toast.makeText(this.cropTask.activity.getApplicationContext(), "Unable to crop,the image is too small.", Toast.LENGTH_SHORT).show();
    }
}
