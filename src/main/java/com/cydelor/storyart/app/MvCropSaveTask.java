/*
 * Saves the crop chosen in MvCropActivity and returns the changed element to the caller. It reads
 * the crop rectangle, refuses crops below the activity's minimum size, and crops and saves the
 * effect image, the target image, or both, according to which are valid on the element. Each saved
 * file's absolute path is written back to the element, which is then put in the result intent;
 * finishing is posted to the UI thread.
 */
package com.cydelor.storyart.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.cydelor.common.utils.bitmap.BitmapHelper;
import com.cydelor.editor.util.ImageUtil;

class MvCropSaveTask implements Runnable {
    final MvCropActivity activity;

    MvCropSaveTask(MvCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // cropRect is in sourceBitmap's pixel space; every crop below is measured from it.
        RectF cropRect = activity.cropImageView.getTransformRectF();
        // A rectangle under minWidth or minHeight on either side shows a toast and returns with no
        // result set and the activity left open.
        if (cropRect.width() < activity.minWidth || cropRect.height() < activity.minHeight) {
            activity.runOnUiThread(new MvCropToastTask(this));
            return;
        }
        // With a valid effect image, sourceBitmap is cropped as the effect image, and the target
        // image is then cropped to match.
        if (this.activity.element.valideEffectImage()) {
            Bitmap resultBitmap = ImageUtil.cropBitmap(activity.sourceBitmap, cropRect);
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                String path = ImageUtil.saveBitmap(activity.getApplicationContext(), resultBitmap, activity.compressFormat, activity.quality);
                // The cropped bitmap is freed once it is saved; only its file path is kept.
                resultBitmap.recycle();
                activity.element.setLocalImageEffectPath(ImageUtil.getImageFile(activity, path).getAbsolutePath());
            }
            if (activity.element.valideTargetImage()) {
                // the target image is only replaced when it can still be decoded
                // Decoded upright, as the effect image was made from it.
                Bitmap targetBitmap = BitmapHelper.decodeScaledBitmap(activity.element.getLocalImageTargetPath(), activity.maxWidth, activity.maxHeight);
                if (targetBitmap != null && activity.sourceBitmap != null) {
                    // cropRect is in the effect image's pixels, so it is scaled to the target's
                    // size, and the crop is saved to the target's own file.
                    float scaleX = targetBitmap.getWidth() / (float) activity.sourceBitmap.getWidth();
                    float scaleY = targetBitmap.getHeight() / (float) activity.sourceBitmap.getHeight();
                    resultBitmap = ImageUtil.cropBitmap(targetBitmap, new RectF(cropRect.left * scaleX,
                            cropRect.top * scaleY, cropRect.right * scaleX, cropRect.bottom * scaleY));
                    // If cropBitmap returned the decoded bitmap itself, recycling it here would
                    // destroy the result, so it is freed only when a separate bitmap came back.
                    if (resultBitmap != targetBitmap) {
                        targetBitmap.recycle();
                    }
                    if (resultBitmap != null && !resultBitmap.isRecycled()) {
                        String path = ImageUtil.saveBitmap(activity.getApplicationContext(), resultBitmap, activity.compressFormat, activity.quality);
                        resultBitmap.recycle();
                        activity.element.setLocalImageTargetPath(ImageUtil.getImageFile(activity, path).getAbsolutePath());
                    }
                }
            }
        } else if (activity.element.valideTargetImage()) {
            Bitmap resultBitmap = ImageUtil.cropBitmap(activity.sourceBitmap, cropRect);
            if (resultBitmap != null && !resultBitmap.isRecycled()) {
                String path = ImageUtil.saveBitmap(activity.getApplicationContext(), resultBitmap, activity.compressFormat, activity.quality);
                resultBitmap.recycle();
                activity.element.setLocalImageTargetPath(ImageUtil.getImageFile(activity, path).getAbsolutePath());
            }
        }
        // RESULT_OK is set even when neither image was valid; the element then goes back
        // unchanged.
        Intent intent = new Intent();
        intent.putExtra("key_element", activity.element);
        activity.setResult(Activity.RESULT_OK, intent);
        // Finishing is posted to the UI thread, after setResult, so the result is in place when
        // the activity closes.
        activity.runOnUiThread(new MvCropFinishTask(this));
    }
}
