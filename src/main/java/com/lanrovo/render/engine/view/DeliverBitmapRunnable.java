/*
 * Passes the captured bitmap to the engine as its mask when run, reading the engine from the
 * surface at that time; without an engine it does nothing.
 */
package com.lanrovo.render.engine.view;

import android.graphics.Bitmap;

import com.lanrovo.render.engine.RenderEngine;

// Single Object function
class DeliverBitmapRunnable implements Runnable {
    final Bitmap bitmap;
    final RenderSurface surface;

    DeliverBitmapRunnable(RenderSurface surface, Bitmap bitmap) {
        this.surface = surface;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        RenderEngine engine = surface.renderEngine;
        if (engine == null)
            return;

        engine.setMaskBitmap(bitmap);
    }
}
