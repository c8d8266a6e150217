/*
 * Writes a bitmap to path, typically off the main thread, then recycles the bitmap. Afterwards it
 * posts FilterSaveFinishRunnable to the UI thread, which reports the saved path back to the
 * activity.
 */
package com.cydelor.storyart.activity;

import android.graphics.Bitmap;

import com.cydelor.bzmedia.utils.BZBitmapUtil;

class FilterSaveBitmapRunnable implements Runnable {


    final android.graphics.Bitmap bitmap;
    final java.lang.String path;
    final FilterEditActivity activity;


    FilterSaveBitmapRunnable(FilterEditActivity activity, android.graphics.Bitmap bitmap, java.lang.String path) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.path = path;
    }


    @Override
    public void run() {
        BZBitmapUtil.saveBitmapToFile(bitmap, path);
        // The bitmap is recycled right after the write, so callers must hand over a bitmap they no
        // longer display or use.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        // The callback goes through runOnUiThread so that onBitmapSaved runs on the UI thread
        // whatever thread ran this task.
        this.activity.runOnUiThread(new FilterSaveFinishRunnable(this));
    }
}
