/*
 * Applies a rotated bitmap to FilterEditActivity. The render layout's aspect ratio is updated
 * before the image is set, the editor is notified, and a null bitmap finishes the activity.
 */
package com.cydelor.storyart.activity;

import android.graphics.Bitmap;

import com.cydelor.common.utils.LogUtils;

class FilterRotateImageRunnable implements Runnable {

    final FilterEditActivity activity;
    final Bitmap bitmap;

    FilterRotateImageRunnable(FilterEditActivity activity, Bitmap bitmap) {

        this.activity = activity;
        this.bitmap = bitmap;
    }


    @Override
    public void run() {
        if (null != bitmap) {
            LogUtils.log("FilterEditActivity", "rotateImage");
            // The ratio is width divided by height as a float. For example, a 1080x1920 bitmap
            // gives 0.5625, and once it is rotated to 1920x1080 it gives about 1.78.
            activity.renderLayout.setAspectRatio(bitmap.getWidth() * 1.0f / bitmap.getHeight());
            activity.renderLayout.setImage(bitmap);
            activity.editorManager.notifyChanged();
            // As in FilterImageLoadRunnable, needRestore tracks whether a usable image is on
            // screen.
            activity.needRestore = true;
        } else {
            activity.needRestore = false;
            activity.finish();
        }
    }
}
