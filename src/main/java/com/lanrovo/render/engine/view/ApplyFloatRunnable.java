/*
 * Applies the captured value as the engine's saturation when run, then requests a redraw; if the
 * surface has no engine at that moment, nothing happens.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderEngine;

// Single float function
class ApplyFloatRunnable implements Runnable {
    final float value;
    final RenderSurface surface;

    ApplyFloatRunnable(RenderSurface surface, float value) {
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderEngine engine = surface.renderEngine;
        if (engine == null)
            return;

        engine.setSaturation(value);
        surface.requestRender();
    }
}
