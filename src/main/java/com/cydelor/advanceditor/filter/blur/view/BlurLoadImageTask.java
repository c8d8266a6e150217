package com.cydelor.advanceditor.filter.blur.view;

import android.graphics.Bitmap;

/**
 * Hands a bitmap to the blur engine and wakes the waiting caller.
 */
class BlurLoadImageTask implements Runnable {
    final BlurSurface surface;
    final Bitmap bitmap;
    /** Set under renderLock once the bitmap is handled. */
    boolean done;

    BlurLoadImageTask(BlurSurface surface, Bitmap bitmap) {
        this.surface = surface;
        this.bitmap = bitmap;
    }

    /**
     * Notifies even when there is no engine, so the waiting caller is always woken.
     */
    @Override
    public void run() {
        if (surface.engine != null) {
            surface.engine.captureBitmap(bitmap);
        }
        synchronized (surface.renderLock) {
            done = true;
            surface.renderLock.notify();
        }
    }
}
