/*
 * Holds a GLSL program that works on each pixel in two steps. It first blends the sampled colour
 * toward its weighted grey luminance by the saturation value, then scales it around mid-grey by
 * the contrast value, clamping to 0..1 after each step and writing alpha 1. Callers select the
 * program and then call setContrast and setSaturation. Each setter stores its value, sends it to
 * the shader uniform of the same name, and keeps a separate last value that moves only on changes
 * larger than changeThreshold.
 */
package com.cydelor.storyart.coloradjust;

import com.lanrovo.render.engine.resource.EffectInitializer;
import com.lanrovo.render.engine.filter.ShaderFilter;
import com.cydelor.mediabridgelib.bean.Filter;

public class ColorAdjustFilter extends ShaderFilter
{
    public static float defaultContrast = 1.0f;
    public static float defaultSaturation = 1.0f;
    /**
     * The smallest change that updates lastContrast or lastSaturation.
     */
    public static float changeThreshold = 0.03f;

    /**
     * These start at 0, so a first setter call with the default of 1.0 differs by 1.0 and is
     * recorded.
     */
    float lastContrast;
    float lastSaturation;

    public ColorAdjustFilter()
    {
        // Saturation 0 gives pure grey and 1 gives the original colour. Contrast 2 maps a channel
        // of 0.8 to (0.8 - 0.5) * 2 + 0.5 = 1.1, which is clamped to 1.0.
        super(new Filter(EffectInitializer.getInstance().getContext(),
                "attribute vec4 aPosition;" +
                        "attribute vec2 aTextureCoord;" +
                        "varying vec2 vTextureCoord;" +
                        "void main() {" +
                        "    gl_Position = aPosition;" +
                        "    vTextureCoord = aTextureCoord;" +
                        "}",
                "precision mediump float;\n" +
                        "\n" +
                        "varying highp vec2 vTextureCoord;\n" +
                        "uniform sampler2D texture;\n" +
                        "uniform float contrast;\n" +
                        "uniform float saturation;\n" +
                        "\n" +
                        "const vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
                        "\n" +
                        "vec3 doSaturation(vec3 orig) {\n" +
                        "    vec3 rgb = orig;\n" +
                        "\tfloat luminance = dot(rgb, luminanceWeighting);\n" +
                        "\tvec3 greyScaleColor = vec3(luminance);\n" +
                        "\trgb = mix(greyScaleColor, rgb, saturation);\n" +
                        "\trgb = clamp(rgb, 0.0, 1.0);\n" +
                        "    return rgb;\n" +
                        "}\n" +
                        "\n" +
                        "vec3 doContrast(vec3 orig) {\n" +
                        "    vec3 rgb = orig;\n" +
                        "\trgb = ((rgb - vec3(0.5)) * contrast + vec3(0.5));\n" +
                        "\trgb = clamp(rgb, 0.0, 1.0);\n" +
                        "    return rgb;\n" +
                        "}\n" +
                        "\n" +
                        "void main() {\n" +
                        "\n" +
                        "  vec3 orig = texture2D (texture,vTextureCoord).rgb;\n" +
                        "\tvec3 s  = orig.rgb;\n" +
                        "    \n" +
                        "\ts = doSaturation(s);\n" +
                        "\n" +
                        "\ts = doContrast(s);\n" +
                        "\n" +
                        "\tgl_FragColor = vec4(s, 1.0);\n" +
                        "}"));
    }

    /**
     * Hold the values last passed to the setters. Both defaults are 1.0, and at those values the
     * shader returns each in-range colour unchanged.
     */
    public float contrast = ColorAdjustFilter.defaultContrast;
    public float saturation = ColorAdjustFilter.defaultSaturation;

    public void setContrast(float contrast) {
        // diff is measured against the last recorded value, not the current one. With lastContrast
        // at 1.0, setting 1.02 leaves it at 1.0, and a later 1.05 (diff 0.05) moves it to 1.05.
        float diff = Math.abs(contrast - lastContrast);

        this.contrast = contrast;

        if( diff > changeThreshold ) {
            lastContrast = this.contrast;
        }

        // The uniform is sent on every call, whatever the threshold check decided.
        setUniform1f("contrast", this.contrast);
    }

    public void setSaturation(float saturation) {
        // Follows the same rule as setContrast: lastSaturation moves only on steps above
        // changeThreshold, while the uniform always receives the new value.
        float diff = Math.abs(lastSaturation - saturation);

        this.saturation = saturation;

        if( diff > changeThreshold ) {
            lastSaturation = saturation;
        }

        setUniform1f("saturation", this.saturation);
    }
}
