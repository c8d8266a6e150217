/*
 * MatrixProgram subclass that only renames its two texture slots: setTexture fills the input and
 * setOverlayTexture the second texture. The blend itself comes from the Filter passed in.
 */
package com.lanrovo.render.engine.filter;

import com.lanrovo.render.engine.effect.MatrixProgram;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Overlay-blends a second texture (e.g. film grain) onto the input with a set intensity.
 */
public class OverlayFilter extends MatrixProgram {

    public OverlayFilter(Filter filter) {
        super(filter);
    }

    public void setTexture(Texture texture) {
        setInputTexture(texture);
    }

    public void setOverlayTexture(Texture texture) {
        setTexture2(texture);
    }
}
