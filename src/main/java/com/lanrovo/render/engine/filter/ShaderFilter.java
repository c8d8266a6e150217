/*
 * Plain DefaultFilterProgram over any Filter. useProgram only exposes the inherited prepare call
 * under a public name.
 */
package com.lanrovo.render.engine.filter;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.cydelor.mediabridgelib.bean.Filter;

/**
 * A filter program built from shader source held in a Filter.
 */
public class ShaderFilter extends DefaultFilterProgram {

    public ShaderFilter(Filter filter) {
        super(filter);
    }

    /**
     * Makes the program current before its uniforms are set.
     */
    public void useProgram() {
        prepare();
    }
}
