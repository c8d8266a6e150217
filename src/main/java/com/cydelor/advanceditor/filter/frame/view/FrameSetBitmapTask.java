/*
 * Passes a bitmap to the render engine as its input; with no engine it does nothing, and
 * FrameSurface.onSurfaceCreated applies the stored imageBitmap once an engine exists.
 */
package com.cydelor.advanceditor.filter.frame.view;

import android.graphics.Bitmap;

/**
 * Sets the input bitmap of the render engine.
 */
class FrameSetBitmapTask implements Runnable {
    final FrameSurface surface;
    final Bitmap bitmap;

    FrameSetBitmapTask(FrameSurface surface, Bitmap bitmap) {
        this.surface = surface;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (surface.renderEngine != null) {
            surface.renderEngine.setInputBitmap(bitmap);
        }
    }
}
