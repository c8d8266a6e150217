/*
 * Holds a bitmap, directory and file name, and when run passes them unchanged to the activity's
 * saveBlurBitmap; nothing is saved until some caller runs it.
 */
package com.cydelor.storyart.activity;

import android.graphics.Bitmap;

class DelayedSaveRunnable implements Runnable {
    final StoryEditActivity activity;
    final Bitmap bitmap;
    final String dirPath;
    final String fileName;

    DelayedSaveRunnable(StoryEditActivity activity, Bitmap bitmap, String dirPath, String fileName) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        this.activity.saveBlurBitmap(this.bitmap, this.dirPath, this.fileName);
    }
}
