/*
 * Delivers a pair of bitmaps to the surface's pending pair callback at most once, because the
 * callback field is cleared before any check is made.
 */
package com.lanrovo.render.engine.view;

import android.graphics.Bitmap;

// Hands two bitmaps to the pending callback once
class DeliverBitmapPairRunnable implements Runnable {
    final Bitmap bitmap;
    final Bitmap secondBitmap;
    final RenderSurface surface;

    DeliverBitmapPairRunnable(RenderSurface surface, Bitmap bitmap, Bitmap secondBitmap) {
        this.surface = surface;
        this.bitmap = bitmap;
        this.secondBitmap = secondBitmap;
    }

    @Override
    public void run() {
        RenderSurface.BitmapPairCallback callb = surface.bitmapPairCallback;
        surface.bitmapPairCallback = null;

        if (callb == null) {
            return;
        }

        // Delivery is also skipped when the surface holds neither input bitmap, and since the
        // callback was already cleared, it is dropped.
        if (surface.inputBitmap == null
                && surface.secondInputBitmap == null) {
            return;
        }

        callb.onBitmaps(bitmap, secondBitmap);
    }
}
