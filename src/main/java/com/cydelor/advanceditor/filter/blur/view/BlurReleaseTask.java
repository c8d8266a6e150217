/*
 * Releases the blur engine on the GL thread, then clears the field so onSurfaceCreated builds a
 * new one.
 */
package com.cydelor.advanceditor.filter.blur.view;

/**
 * Releases the blur engine.
 */
class BlurReleaseTask implements Runnable {
    final BlurSurface surface;

    BlurReleaseTask(BlurSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        if (surface.engine != null) {
            surface.engine.release();
        }
        surface.engine = null;
    }
}
