/*
 * Applies blur on the engine using the captured strength and the surface's blur bitmap as read
 * when run; no redraw is requested.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderEngine;

// Single Object and float function
class NotifyFloatPairRunnable implements Runnable {
    final float value;
    final RenderSurface surface;

    NotifyFloatPairRunnable(RenderSurface surface, float value) {
        this.surface = surface;
        this.value = value;
    }

    @Override
    public void run() {
        RenderEngine engine = surface.renderEngine;
        if (engine == null)
            return;

        engine.setBlur(surface.blurBitmap, value);
    }
}
