/*
 * Hands the captured array reference to the engine as filter parameters when run, and does nothing
 * if the surface has no engine at that moment.
 */
package com.lanrovo.render.engine.view;

import com.lanrovo.render.engine.RenderEngine;

// Single Object function
class DeliverFloatArrayRunnable implements Runnable {
    final float[] values;
    final RenderSurface surface;

    DeliverFloatArrayRunnable(RenderSurface surface, float[] values) {
        this.surface = surface;
        this.values = values;
    }

    @Override
    public void run() {
        RenderEngine engine = surface.renderEngine;
        if (engine == null)
            return;

        engine.setFilterParams(values);
    }
}
