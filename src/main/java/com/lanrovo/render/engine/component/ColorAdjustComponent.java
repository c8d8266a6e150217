/*
 * Holds a set of colour settings and renders the input texture through a single colour program
 * into the assigned framebuffer whenever at least one setting is away from its default. Setters
 * only store values, and draw pushes every value and the framebuffer size to the program on each
 * call. The program is created on the first draw that renders and freed by release; the next such
 * draw makes a new one. Output is read through the inherited getTexture, which returns the
 * framebuffer texture when one is set.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.opengl.GLES20;

import com.lanrovo.render.engine.effect.ColorAdjustProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Applies hue, saturation, brightness, contrast, highlights, shadows, temperature, tint, gamma,
 * sharpness, white balance and vignette in one pass.
 */
public class ColorAdjustComponent extends Component {

    private ColorAdjustProgram colorAdjustProgram = null;

    private float hue = ColorAdjustProgram.DEFAULT_HUE;
    private float saturation = ColorAdjustProgram.defaultSaturation;
    private float brightness = ColorAdjustProgram.DEFAULT_BRIGHTNESS;
    private float contrast = ColorAdjustProgram.defaultContrast;
    private float highlights = ColorAdjustProgram.defaultHighlights;
    private float shadows = ColorAdjustProgram.defaultShadows;
    private float temperature = ColorAdjustProgram.defaultTemperature;
    private float tint = ColorAdjustProgram.DEFAULT_TINT;
    private float gamma = ColorAdjustProgram.defaultGamma;
    private float sharpness = ColorAdjustProgram.defaultSharpness;
    private float whiteBalance = ColorAdjustProgram.defaultWhiteBalance;
    /**
     * Vignette has no default constant; hasChanged treats 0 as unchanged.
     */
    private float vignette = 0f;

    public ColorAdjustComponent(Context context) {
        super(context, ComponentType.ColorAdjust);
        initialize(context, false);
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setContrast(float contrast) {
        this.contrast = contrast;
    }

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    public void setHighlights(float highlights) {
        this.highlights = highlights;
    }

    public void setShadows(float shadows) {
        this.shadows = shadows;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public void setTint(float tint) {
        this.tint = tint;
    }

    public void setGamma(float gamma) {
        this.gamma = gamma;
    }

    public void setSharpen(float sharpness) {
        this.sharpness = sharpness;
    }

    /**
     * Colour level is the white balance: a multiplier on blue, 1 neutral.
     */
    public void setColorLevel(float whiteBalance) {
        this.whiteBalance = whiteBalance;
    }

    public void setVignette(float vignette) {
        this.vignette = vignette;
    }

    /**
     * A value counts as changed only when it differs from its default by more than
     * changeThreshold, so tiny float drift does not trigger a pass.
     */
    private boolean hasChanged() {
        // Returns true as soon as any field is further from its default than the threshold. For
        // example, with every field at its default and vignette at 0 the result is false and draw
        // skips the pass.
        return Math.abs(this.hue - ColorAdjustProgram.DEFAULT_HUE) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.saturation - ColorAdjustProgram.defaultSaturation) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.brightness - ColorAdjustProgram.DEFAULT_BRIGHTNESS) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.contrast - ColorAdjustProgram.defaultContrast) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.highlights - ColorAdjustProgram.defaultHighlights) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.shadows - ColorAdjustProgram.defaultShadows) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.temperature - ColorAdjustProgram.defaultTemperature) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.tint - ColorAdjustProgram.DEFAULT_TINT) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.gamma - ColorAdjustProgram.defaultGamma) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.sharpness - ColorAdjustProgram.defaultSharpness) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.whiteBalance - ColorAdjustProgram.defaultWhiteBalance) > ColorAdjustProgram.changeThreshold
                || Math.abs(this.vignette) > ColorAdjustProgram.changeThreshold;
    }

    /**
     * These overrides only delegate to Component.
     */
    @Override
    public void initialize(Context context, boolean multiThread) {
        super.initialize(context, multiThread);
    }

    @Override
    public Texture getTexture() {
        return super.getTexture();
    }

    @Override
    public void setInputTexture(Texture texture) {
        super.setInputTexture(texture);
    }

    @Override
    public void release() {
        // Frees the program; draw recreates it if a pass is needed again.
        if (colorAdjustProgram != null) {
            colorAdjustProgram.recycle();
            colorAdjustProgram = null;
        }
    }

    @Override
    public void setFrameBuffer(FBO frameBuffer) {
        super.setFrameBuffer(frameBuffer);
    }

    @Override
    public boolean draw() {

        // A missing framebuffer and all-default settings are checked before enabled, so each of
        // these returns false without binding anything.
        if (frameBuffer == null || !hasChanged()) {
            return false;
        }

        if (!enabled) {
            return false;
        }

        frameBuffer.bindFrameBuffer();

        // Clears the bound framebuffer so nothing from an earlier frame shows through.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Created here rather than in the constructor, so a component that never leaves its
        // defaults never allocates a program.
        if (colorAdjustProgram == null) {
            colorAdjustProgram = new ColorAdjustProgram();
        }

        // prepare is called before any input or uniform value is set on the program.
        colorAdjustProgram.prepare();

        colorAdjustProgram.setInputTexture(inputTexture);
        // The image size comes from the framebuffer, not from the input texture.
        colorAdjustProgram.setImageSize(frameBuffer.getWidth(), frameBuffer.getHeight());

        // Every value is resent on each draw, including those still at their default.
        colorAdjustProgram.setHue(hue);
        colorAdjustProgram.setSaturation(saturation);
        colorAdjustProgram.setBrightness(brightness);
        colorAdjustProgram.setContrast(contrast);

        colorAdjustProgram.setHighlights(highlights);
        colorAdjustProgram.setTemperature(temperature);
        colorAdjustProgram.setShadows(shadows);
        colorAdjustProgram.setTint(tint);
        colorAdjustProgram.setGamma(gamma);
        colorAdjustProgram.setSharpness(sharpness);
        colorAdjustProgram.setWhiteBalance(whiteBalance);
        colorAdjustProgram.setVignette(vignette);

        colorAdjustProgram.draw();

        // Unbinds so later passes do not draw into this framebuffer.
        frameBuffer.unbindFrameBuffer();

        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }
}
