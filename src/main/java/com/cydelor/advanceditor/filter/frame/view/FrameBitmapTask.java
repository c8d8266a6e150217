package com.cydelor.advanceditor.filter.frame.view;

import android.graphics.Bitmap;

/**
 * Hands a bitmap to the render engine and wakes the waiting caller.
 */
class FrameBitmapTask implements Runnable {
    final FrameSurface surface;
    final Bitmap bitmap;
    /** Set under renderLock once the bitmap is handled. */
    boolean done;

    FrameBitmapTask(FrameSurface surface, Bitmap bitmap) {
        this.surface = surface;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (surface.renderEngine != null) {
            surface.renderEngine.captureBitmap(bitmap);
        }
        // Notifies even without an engine so the blocked caller always resumes.
        synchronized (surface.renderLock) {
            done = true;
            surface.renderLock.notify();
        }
    }
}
