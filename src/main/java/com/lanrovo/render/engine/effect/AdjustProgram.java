/*
 * Wraps a DefaultFilterProgram built from FilterUtil.getAdjustFilter(), or from a given Filter,
 * and forwards blur, bright and vignette floats to the shader uniforms of the same names.
 */
package com.lanrovo.render.engine.effect;

import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.bean.Filter;

public class AdjustProgram extends DefaultFilterProgram {

    public AdjustProgram() {
        super(FilterUtil.getAdjustFilter());
    }

    public void setBlur(float blur) {
        setUniform1f("blur", blur);
    }

    public void setBright(float bright) {
        setUniform1f("bright", bright);
    }

    public void setVignette(float vignette) {
        setUniform1f("vignette", vignette);
    }

    public AdjustProgram(Filter filter) {
        super(filter);
    }
}
