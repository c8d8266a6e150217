/*
 * Passes a bitmap to the blur engine as its input; with a null engine it does nothing, and
 * BlurSurface.onSurfaceCreated applies the stored bitmap once the engine exists.
 */
package com.cydelor.advanceditor.filter.blur.view;

import android.graphics.Bitmap;

/**
 * Sets the input bitmap of the blur engine.
 */
class BlurSetImageTask implements Runnable {
    final BlurSurface surface;
    final Bitmap bitmap;

    BlurSetImageTask(BlurSurface surface, Bitmap bitmap) {
        this.surface = surface;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (surface.engine != null) {
            surface.engine.setInputBitmap(bitmap);
        }
    }
}
