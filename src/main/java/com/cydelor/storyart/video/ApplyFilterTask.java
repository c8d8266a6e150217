/*
 * Runnable that hands the filterManager an input bitmap and a strength of four times
 * noiseStrength, then requests a re-render; its first run also sets isEffectEnabled.
 */
package com.cydelor.storyart.video;

import android.graphics.Bitmap;

import app.filter.mask.MaskLoader;

class ApplyFilterTask implements Runnable {
    final VideoEditActity activity;

    ApplyFilterTask(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        if (activity.filterManager != null) {
            // The mask is loaded only while isEffectEnabled is false, so every later run passes a
            // null bitmap.
            Bitmap bitmap = activity.isEffectEnabled ? null : MaskLoader.loadMask(activity.getApplicationContext());
            activity.filterManager.setInputBitmap(bitmap, activity.noiseStrength * 4.0f);
            if (!activity.isEffectEnabled) {
                activity.isEffectEnabled = true;
            }
        }

        activity.videoView.requestRender();
    }
}
