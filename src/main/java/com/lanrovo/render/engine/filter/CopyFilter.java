/*
 * Wraps FilterUtil's empty filter, and setTexture only forwards to setInputTexture.
 * GridBlendFilter builds on it to place copies in grid cells.
 */
package com.lanrovo.render.engine.filter;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Copies a texture unchanged into the bound buffer.
 */
public class CopyFilter extends DefaultFilterProgram {

    public CopyFilter() {
        super(FilterUtil.getEmptyFilter());
    }

    public void setTexture(Texture texture) {
        setInputTexture(texture);
    }
}
