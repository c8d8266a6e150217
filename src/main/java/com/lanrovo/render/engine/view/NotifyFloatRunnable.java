/*
 * Sets the engine's texture layer from the surface's layer bitmap, read when run, together with
 * the captured value; without an engine nothing happens.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderEngine;

// Single Object and float function
class NotifyFloatRunnable implements Runnable {
    final float value;
    final RenderSurface surface;

    NotifyFloatRunnable(RenderSurface surface, float value) {
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderEngine engine = surface.renderEngine;
        if (engine == null)
            return;

        engine.setTextureLayer(surface.layerBitmap, value);
    }
}
