/*
 * Destroys the surface's crop texture helper and clears the field, so a later collage set creates
 * a fresh one; running it again does nothing.
 */
package com.lanrovo.render.engine.view;

class ReleaseCropRunnable implements Runnable {
    final RenderSurface surface;

    ReleaseCropRunnable(RenderSurface surface) {
        this.surface = surface;
    }

    @Override
    public void run() {
        if (surface.cropTextureUtil != null) {
            surface.cropTextureUtil.onDestroy();
            surface.cropTextureUtil = null;
        }
    }
}
