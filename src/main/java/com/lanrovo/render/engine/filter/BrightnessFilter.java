/*
 * Adjust shader wrapper whose setters each write one float uniform without clamping. The default
 * constructor takes FilterUtil's adjust filter; the other takes any Filter with the same uniform
 * names.
 */
package com.lanrovo.render.engine.filter;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Contrast, saturation, brightness and vignette through the adjust filter. Neutral values are
 * contrast 0.5 and 0 for the rest.
 */
public class BrightnessFilter extends DefaultFilterProgram {

    public BrightnessFilter() {
        super(FilterUtil.getAdjustFilter());
    }

    public BrightnessFilter(Filter filter) {
        super(filter);
    }

    public void setTexture(Texture texture) {
        setInputTexture(texture);
    }

    public void setContrast(float contrast) {
        // Values pass through as given, and no copies are kept in fields, so callers must hold the
        // current settings and keep them in range.
        setUniform1f("contrast", contrast);
    }

    public void setSaturation(float saturation) {
        setUniform1f("saturation", saturation);
    }

    public void setBrightness(float brightness) {
        setUniform1f("brightness", brightness);
    }

    /**
     * Darkens the edges by up to this amount (0..1).
     */
    public void setVignette(float vignette) {
        setUniform1f("vignette", vignette);
    }
}
