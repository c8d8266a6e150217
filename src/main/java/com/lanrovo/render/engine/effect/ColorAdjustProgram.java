/*
 * Holds color-grading settings for a shader built from EffectInitializer.getColorAdjustFilter()
 * and pushes each one to a named float uniform. The constructor seeds the public fields from the
 * mutable static defaults, so changing a default affects only programs created afterwards. Eight
 * setters also keep a last value, which advances only when the change exceeds changeThreshold, yet
 * the current value is sent to the shader on every call. Hue, brightness, tint, vignette and image
 * size are forwarded without a stored field.
 */
package com.lanrovo.render.engine.effect;

import com.lanrovo.render.engine.resource.EffectInitializer;
import com.cydelor.mediabridgelib.gles.Texture;

public class ColorAdjustProgram extends DefaultFilterProgram {

    public static float defaultSharpness = 0.0f;
    public static float defaultContrast = 1.0f;
    public static float defaultGamma = 1.0f;
    public static float defaultSaturation = 1.0f;
    public static float defaultWhiteBalance = 1.0f;
    public static float defaultShadows = 0.0f;
    public static float defaultHighlights = 1.0f;
    public static float defaultTemperature = 6600.0f;
    public static final float DEFAULT_HUE = 0.0f;
    public static final float DEFAULT_BRIGHTNESS = 0.0f;
    public static final float DEFAULT_TINT = 0.0f;
    /**
     * Minimum absolute change that moves a last* field. For example, with lastContrast at 1.0,
     * setContrast(1.02) leaves it at 1.0 (delta 0.02), while setContrast(1.05) moves it to 1.05
     * (delta 0.05).
     */
    public static float changeThreshold = 0.03f;

    public float sharpness;
    public float contrast;
    public float gamma;
    public float saturation;
    public float whiteBalance;
    public float shadows;
    public float highlights;
    public float temperature;

    /**
     * The last values start at 0, not at the defaults, because the constructor sets only the
     * current fields. The first setter call with a value farther than changeThreshold from 0
     * therefore records it.
     */
    float lastSharpness;
    float lastContrast;
    float lastGamma;
    float lastSaturation;
    float lastWhiteBalance;
    float lastShadows;
    float lastHighlights;
    float lastTemperature;

    public ColorAdjustProgram() {
        super(EffectInitializer.getColorAdjustFilter());
        this.sharpness = defaultSharpness;
        this.contrast = defaultContrast;
        this.gamma = defaultGamma;
        this.saturation = defaultSaturation;
        this.whiteBalance = defaultWhiteBalance;
        this.shadows = defaultShadows;
        this.highlights = defaultHighlights;
        this.temperature = defaultTemperature;
    }

    @Override
    public void setInputTexture(Texture tex) {
        // A null texture is skipped rather than passed to setUniformTexture.
        if (null != tex) {
            setUniformTexture("inputImageTexture", tex);
        }
    }

    public void setImageSize(int w, int h) {
        // The shader receives reciprocals of the size, for example 1/1280 ≈ 0.00078 for a width of
        // 1280. A zero width or height gives infinity under float division instead of an
        // exception.
        setUniform1f("imageWidthFactor", 1.0f / w);
        setUniform1f("imageHeightFactor", 1.0f / h);
    }

    /**
     * Hue turn in degrees.
     */
    public void setHue(float hue) {
        setUniform1f("hue", hue);
    }

    public void setBrightness(float brightness) {
        setUniform1f("brightness", brightness);
    }

    /**
     * Green shift, 0 neutral.
     */
    public void setTint(float tint) {
        setUniform1f("tint", tint);
    }

    /**
     * Edge darkening, 0 (none) to 1.
     */
    public void setVignette(float vignette) {
        setUniform1f("vignette", vignette);
    }

    public void setTemperature(float temperature) {
        // Delta is measured against the last recorded value, not the current field. Steps that
        // each stay under changeThreshold never move lastTemperature, but the uniform still
        // receives every new value.
        float delta = Math.abs(temperature - this.lastTemperature);
        this.temperature = temperature;
        if (delta > changeThreshold) {
            this.lastTemperature = this.temperature;
        }
        setUniform1f("colortemperature", this.temperature);
    }

    public void setContrast(float contrast) {
        float delta = Math.abs(contrast - this.lastContrast);
        this.contrast = contrast;
        if (delta > changeThreshold) {
            this.lastContrast = this.contrast;
        }
        setUniform1f("contrast", this.contrast);
    }

    public void setGamma(float gamma) {
        // Unlike the other setters, the delta here is taken between lastGamma and the gamma field
        // before it is overwritten. The new argument does not enter the comparison.
        float delta = Math.abs(lastGamma - this.gamma);
        this.gamma = gamma;
        if (delta > changeThreshold) {
            this.lastGamma = this.gamma;
        }
        setUniform1f("gamma", this.gamma);
    }

    public void setHighlights(float highlights) {
        float delta = Math.abs(highlights - this.lastHighlights);
        this.highlights = highlights;
        if (delta > changeThreshold) {
            this.lastHighlights = this.highlights;
        }
        setUniform1f("highlights", this.highlights);
    }

    public void setSaturation(float saturation) {
        float delta = Math.abs(this.lastSaturation - saturation);
        this.saturation = saturation;
        if (delta > changeThreshold) {
            this.lastSaturation = this.saturation;
        }
        setUniform1f("saturation", this.saturation);
    }

    public void setShadows(float shadows) {
        float delta = Math.abs(shadows - this.lastShadows);
        this.shadows = shadows;
        if (delta > changeThreshold) {
            this.lastShadows = this.shadows;
        }
        setUniform1f("shadows", this.shadows);
    }

    public void setSharpness(float sharpness) {
        float delta = Math.abs(sharpness - this.lastSharpness);
        this.sharpness = sharpness;
        if (delta > changeThreshold) {
            this.lastSharpness = this.sharpness;
        }
        setUniform1f("sharpness", this.sharpness);
    }

    public void setWhiteBalance(float whiteBalance) {
        float delta = Math.abs(whiteBalance - this.lastWhiteBalance);
        this.whiteBalance = whiteBalance;
        if (delta > changeThreshold) {
            this.lastWhiteBalance = this.whiteBalance;
        }
        // The value is sent under the uniform name whiteblance, so any rename here must match the
        // filter's shader.
        setUniform1f("whiteblance", this.whiteBalance);
    }
}
