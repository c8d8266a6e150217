/*
 * Background job for the crop screen. It reads the selected rectangle from the crop view, rejects
 * it if it is below the minimum size, and otherwise crops the source bitmap and saves it. It
 * returns the saved path as the activity result, then posts a UI-thread finish.
 */
package com.cydelor.editor.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.cydelor.editor.util.ImageUtil;

class CropTask implements Runnable {
    final CropActivity activity;

    CropTask(CropActivity activity) {
        this.activity = activity;
    }

    public void run() {
        RectF rectF = this.activity.cropImageView.getTransformRectF();
        Bitmap result = null;
        // With min 200, a 150×300 selection fails the width check, so a toast is shown and the
        // screen stays open for another try.
        if (rectF.width() < this.activity.minWidth || rectF.height() < this.activity.minHeight) {
            this.activity.runOnUiThread(new ShowTooSmallToast(this));
        } else {
            result = ImageUtil.cropBitmap(this.activity.sourceBitmap, rectF);
            // If cropping fails, no result is set and the caller receives the default
            // RESULT_CANCELED, but the screen still closes.
            if ((result != null) && !result.isRecycled()) {
                String cropBitmapPath = ImageUtil.saveBitmap(this.activity.getApplicationContext(), result, this.activity.compressFormat, this.activity.quality);
                Intent intent = new Intent();
                intent.putExtra("crop_bitmap_key", cropBitmapPath);
                this.activity.setResult(Activity.RESULT_OK, intent);
            }
            this.activity.runOnUiThread(new FinishActivityTask(this));
        }
    }
}
