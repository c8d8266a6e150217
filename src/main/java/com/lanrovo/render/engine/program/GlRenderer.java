/*
 * Outputs the engine's texture unchanged, using the empty shader from FilterUtil and adding
 * nothing to the inherited drawing.
 */
package com.lanrovo.render.engine.program;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.util.FilterUtil;

/**
 * Draws the engine's output texture as is into whatever buffer and viewport are bound, usually
 * the window surface.
 */
public class GlRenderer extends DefaultFilterProgram {

    public GlRenderer() {
        super(FilterUtil.getEmptyFilter());
    }
}
