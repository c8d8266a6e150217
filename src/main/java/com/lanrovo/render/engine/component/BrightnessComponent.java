/*
 * Runs a BrightnessFilter over the input texture into the frame buffer using the four stored
 * levels. It only draws when the component is enabled and at least one level is away from neutral.
 * The filter is not built in initialize; draw creates it on first use. release recycles it, so the
 * next draw builds a fresh one. The setters only store values, which the next draw reads.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.opengl.GLES20;

import com.lanrovo.render.engine.filter.BrightnessFilter;
import com.cydelor.mediabridgelib.bean.Filter;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Applies contrast, saturation, brightness and exposure (edge darkening); skipped entirely while
 * all four sit at their neutral values.
 */
public class BrightnessComponent extends Component {
    private BrightnessFilter brightnessFilter = null;

    /**
     * An optional filter definition. When it is set, the BrightnessFilter is built from it instead
     * of from its default constructor.
     */
    private Filter filter;

    /**
     * Contrast is neutral at 0.5, while the other three levels are neutral at 0.
     */
    private float contrast = 0.5f;
    private float brightness = 0.f;
    private float saturation = 0.f;
    private float exposure = 0.f;

    /**
     * Contrast 0.505 counts as neutral and gives false. Contrast 0.52, or brightness -0.02, gives
     * true.
     */
    private boolean hasAdjustment() {
        // Neutral values are contrast 0.5 and 0 for the others; a drift of up to 0.01
        // counts as no adjustment.
        if (Math.abs(contrast - 0.5f) > 0.01f ||
                Math.abs(saturation - 0.0f) > 0.01f ||
                Math.abs(brightness - 0.0f) > 0.01f ||
                Math.abs(exposure - 0.0f) > 0.01f) {
            return true;
        }

        return false;
    }

    public BrightnessComponent(Context context) {
        super(context, ComponentType.Brightness);
        initialize(context, false);
    }

    @Override
    public void initialize(Context context, boolean localMode) {
        super.initialize(context, localMode);
    }

    public void setContrast(float level) {
        this.contrast = level;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void release() {
        if (brightnessFilter != null) {
            brightnessFilter.recycle();
            brightnessFilter = null;
        }
    }

    @Override
    public void setInputTexture(Texture texture) {
        super.setInputTexture(texture);
    }

    @Override
    public void setFrameBuffer(FBO fbo) {
        super.setFrameBuffer(fbo);
    }

    @Override
    public boolean draw() {
        // A false result means nothing was written to the frame buffer this frame. That is also
        // what happens for all-neutral levels.
        if (frameBuffer == null || !hasAdjustment()) return false;

        if (!enabled) return false;

        // Lazy creation means the first draw after construction or release also compiles the
        // filter.
        if (brightnessFilter == null) {
            if (filter == null) {
                brightnessFilter = new BrightnessFilter();
            } else {
                brightnessFilter = new BrightnessFilter(filter);
            }
        }

        frameBuffer.bindFrameBuffer();

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // prepare runs before the uniforms are set. The exposure value is passed to the filter's
        // vignette setter.
        brightnessFilter.prepare();
        brightnessFilter.setTexture(inputTexture);
        brightnessFilter.setContrast(contrast);
        brightnessFilter.setSaturation(saturation);
        brightnessFilter.setBrightness(brightness);
        brightnessFilter.setVignette(exposure);
        brightnessFilter.draw();

        frameBuffer.unbindFrameBuffer();

        return true;
    }

    /**
     * Darkening toward the edges, 0 (none) to 1; FilterRenderer feeds the video vignette here.
     */
    public void setExposure(float exposure) {
        this.exposure = exposure;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }
}
