/*
 * Filter program built from FilterUtil's empty filter, with no uniforms or inputs of its own.
 */
package com.lanrovo.render.engine.effect;

import com.lanrovo.render.engine.util.FilterUtil;

/**
 * Copies the input as the background that point renderers then draw on.
 */
public class PointProgram extends DefaultFilterProgram {

    public PointProgram() {
        super(FilterUtil.getEmptyFilter());
    }
}
