/*
 * Blurs a texture by running a horizontal and then a vertical pass of the shared blur shader six
 * times. Each pass draws into its own FBO, sized to its source, and the next pass reads that
 * result. After draw, getOutputTexture returns the vertical FBO's texture. Both FBOs are set up in
 * the constructor and released by recycle, after which draw does nothing.
 */
package com.lanrovo.render.engine.program;

import android.opengl.GLES20;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.resource.EffectInitializer;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Separable blur: six rounds of a horizontal then a vertical pass, ping-ponging between two FBOs.
 */
public class BlurPassProgram extends DefaultFilterProgram {
    /**
     * Spread of one pass, in the same pixel units as the size; it is divided by that size to get a
     * texture-coordinate step.
     */
    private float radius = 10f;
    private int width = 0;
    private int height = 0;
    /**
     * Each pass writes to its own FBO, so a pass never samples the texture it is drawing into.
     */
    private FBO horizontalFbo = new FBO();
    private FBO verticalFbo = new FBO();
    private Texture inputTexture;
    private Texture outputTexture;

    public BlurPassProgram() {
        super(EffectInitializer.getBlurProgram());
        horizontalFbo.initFBO();
        verticalFbo.initFBO();
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Reference size for the texel step; the larger of it and the input size is used.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Flips the sampling horizontally and/or vertically (1 flips, 0 keeps).
     */
    public void setOffset(int flipHorizontal, int flipVertical) {
        setUniform1i("flipHorizontal", flipHorizontal);
        setUniform1i("flipVertical", flipVertical);
    }

    @Override
    public void setInputTexture(Texture texture) {
        // A null texture is ignored, so the last non-null input stays in use.
        if (texture != null) {
            inputTexture = texture;
        }
    }

    @Override
    public void draw() {
        // A null FBO means recycle already ran, and the textures are gone.
        if (inputTexture == null || horizontalFbo == null) {
            return;
        }
        // The first horizontal pass reads the input; every later pass reads the previous pass's
        // FBO texture.
        outputTexture = inputTexture;
        for (int i = 0; i < 6; i++) {
            // Example: radius 10, setSize 720x1280, input 1080x1920 give a step of 10/1080 ≈
            // 0.00926 across and 10/1920 ≈ 0.0052 down. Each of the 12 passes samples at about
            // 1.38 and 3.23 steps.
            outputTexture = pass(horizontalFbo, outputTexture, radius / Math.max(width, inputTexture.getWidth()), 0f);
            outputTexture = pass(verticalFbo, outputTexture, 0f, radius / Math.max(height, inputTexture.getHeight()));
        }
    }

    private Texture pass(FBO fbo, Texture source, float texelWidth, float texelHeight) {
        // The FBO is resized to the source before binding, so every pass keeps the input's
        // resolution.
        fbo.setTexSize(source.getWidth(), source.getHeight());
        fbo.bindFrameBuffer();
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        setUniformTexture("inputImageTexture", source);
        setUniform1f("texelWidthOffset", texelWidth);
        setUniform1f("texelHeightOffset", texelHeight);
        // The inherited draw renders with the uniforms just set into the FBO bound above.
        super.draw();
        fbo.unbindFrameBuffer();
        return fbo.getTexture();
    }

    public Texture getOutputTexture() {
        return outputTexture;
    }

    @Override
    public void recycle() {
        super.recycle();
        if (horizontalFbo != null) {
            horizontalFbo.uninitFBO();
            horizontalFbo = null;
        }
        if (verticalFbo != null) {
            verticalFbo.uninitFBO();
            verticalFbo = null;
        }
    }
}
