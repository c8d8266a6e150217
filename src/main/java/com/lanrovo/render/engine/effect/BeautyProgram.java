/*
 * Holds the GLSL pair as strings. The Java side uploads the two NV21 planes as textures and feeds
 * the uniforms. setInput must run before drawing so that both samplers and texel are set. recycle
 * frees and nulls both textures, after which setInput returns at once.
 */
package com.lanrovo.render.engine.effect;

import android.content.Context;
import android.opengl.GLES20;

import com.cydelor.mediabridgelib.gles.Program;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Converts an NV21 frame to RGB on the GPU while smoothing skin (a 3x3 average blended in by the
 * beauty level) and whitening (lifting the midtones by the white level).
 */
public class BeautyProgram extends Program {
    /**
     * Mirrors x by mixing u with 1 - u: flip 0 keeps it and flip 1 mirrors it.
     */
    private static final String VS = "attribute vec4 aPosition;"
            + "attribute vec2 aTextureCoord;"
            + "uniform float flip;"
            + "varying vec2 vTextureCoord;"
            + "void main() {"
            + "    gl_Position = aPosition;"
            + "    vTextureCoord = vec2(mix(aTextureCoord.x, 1.0 - aTextureCoord.x, flip), aTextureCoord.y);"
            + "}";

    /**
     * The 3x3 box reaches one texel each way, so texel must match the frame size. sqrt lifts
     * midtones: at white level 1, 0.25 becomes 0.5 while 0 and 1 stay. The final line is the
     * full-range BT.601 YCbCr to RGB conversion, with V read from red and U from alpha.
     */
    private static final String FS = "precision mediump float;"
            + "varying vec2 vTextureCoord;"
            + "uniform sampler2D sTexY;"
            + "uniform sampler2D sTexVU;"
            + "uniform vec2 texel;"
            + "uniform float beautyLevel;"
            + "uniform float whiteLevel;"
            + "void main() {"
            + "    float y = texture2D(sTexY, vTextureCoord).r;"
            + "    float sum = 0.0;"
            + "    for (int i = -1; i <= 1; i++) {"
            + "        for (int j = -1; j <= 1; j++) {"
            + "            sum += texture2D(sTexY, vTextureCoord + vec2(float(i), float(j)) * texel).r;"
            + "        }"
            + "    }"
            + "    y = mix(y, sum / 9.0, beautyLevel);"
            + "    y = mix(y, sqrt(y), whiteLevel);"
            + "    vec4 vu = texture2D(sTexVU, vTextureCoord);"
            + "    float v = vu.r - 0.5;"
            + "    float u = vu.a - 0.5;"
            + "    gl_FragColor = vec4(y + 1.402 * v, y - 0.34414 * u - 0.71414 * v, y + 1.772 * u, 1.0);"
            + "}";

    private Texture yTexture = new Texture();
    private Texture vuTexture = new Texture();

    /**
     * The context and flag are taken for the engine's call shape; the GPU path needs neither.
     */
    public BeautyProgram(Context context, boolean cpuOnly) {
        super(VS, FS);
        // Both levels start at 0, so a fresh program outputs the plain converted frame.
        setBeautyLevel(0f);
        setWhiteLevel(0f);
    }

    /**
     * 0 leaves the skin as is, 1 gives the full 3x3 average.
     */
    public void setBeautyLevel(float level) {
        setUniform1f("beautyLevel", Math.max(0f, Math.min(1f, level)));
    }

    public void setWhiteLevel(float level) {
        setUniform1f("whiteLevel", Math.max(0f, Math.min(1f, level)));
    }

    public void setSize(int width, int height) {
        // Zero or negative sizes keep the previous texel uniform instead of an infinite step.
        if (width > 0 && height > 0) {
            setUniform2f("texel", 1f / width, 1f / height);
        }
    }

    /**
     * Loads the frame; flip mirrors it horizontally. Rotation and landmarks are accepted for the
     * engine's call shape; this pass works on the whole frame.
     */
    public void setInput(byte[] nv21, int width, int height, boolean flip, boolean rotated,
                         int orientation, float[][] landmarks) {
        if (nv21 == null || yTexture == null || width <= 0 || height <= 0) {
            return;
        }
        // The VU plane starts after the Y plane, whose length uses the width rounded up to a
        // multiple of 4: 638 x 480 gives 640 x 480 = 307200 bytes.
        int yLen = (width + 3) / 4 * 4 * height;
        yTexture.load(nv21, 0, width, height, GLES20.GL_LUMINANCE);
        // Chroma is half size each way, with one V,U byte pair per 2x2 luma block, loaded as
        // luminance and alpha.
        vuTexture.load(nv21, yLen, width / 2, height / 2, GLES20.GL_LUMINANCE_ALPHA);
        setUniformTexture("sTexY", yTexture);
        setUniformTexture("sTexVU", vuTexture);
        setUniform1f("flip", flip ? 1f : 0f);
        setSize(width, height);
    }

    @Override
    public void recycle() {
        super.recycle();
        // The null checks make a second recycle do nothing.
        if (yTexture != null) {
            yTexture.recycle();
            yTexture = null;
        }
        if (vuTexture != null) {
            vuTexture.recycle();
            vuTexture = null;
        }
    }
}
