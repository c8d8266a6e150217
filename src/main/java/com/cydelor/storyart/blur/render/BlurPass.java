/*
 * Blurs a texture with a separable shader in six rounds, each a horizontal pass followed by a
 * vertical pass that read the previous result. Two framebuffers alternate: the horizontal pass
 * samples the input or the last vertical result, and the vertical pass samples the horizontal
 * result. The step along each axis is the radius divided by the larger of the configured size and
 * the input's size. Set the input, radius and size before draw, then read getOutputTexture.
 */
package com.cydelor.storyart.blur.render;

import android.opengl.GLES20;

import com.lanrovo.render.engine.resource.EffectInitializer;
import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * 模糊渲染
 */
public class BlurPass extends DefaultFilterProgram {
    /**
     * Default spread, used until setBlurRadius is called.
     */
    float blurRadius = 10f;

    private FBO horizontalFbo;

    private FBO verticalFbo;

    private Texture outputTexture;

    private Texture inputTexture;

    /**
     * Optional reference size; while left at 0, the offsets fall back to the input texture's
     * dimensions.
     */
    private int width = 0;
    private int height = 0;

    public BlurPass() {
        super(EffectInitializer.getBlurProgram());

        //创建模糊的 FBO
        horizontalFbo = new FBO();
        horizontalFbo.initFBO();
        verticalFbo = new FBO();
        verticalFbo.initFBO();
    }

    private void setTexelOffsets(float texelWidthOffset, float texelHeightOffset) {
        setUniform1f("texelWidthOffset", texelWidthOffset);
        setUniform1f("texelHeightOffset", texelHeightOffset);
    }

    public void setFlip(int horizontal, int vertical) {
        setUniform1i("flipHorizontal", horizontal);
        setUniform1i("flipVertical", vertical);
    }

    public void setBlurRadius(float radius){
        blurRadius = radius;
    }

    @Override
    public void draw() {
        if(this.inputTexture == null){
            return;
        }

        outputTexture = this.inputTexture;
        // Six fixed rounds that each blur the previous result again, so the total blur grows with
        // this count as well as with the radius.
        for (int i = 0; i < 6; i++) {
            // Each framebuffer is sized from the texture it is about to sample; for the first pass
            // that texture is the input.
            horizontalFbo.setTexSize(outputTexture.getWidth(), outputTexture.getHeight());
            horizontalFbo.bindFrameBuffer();
            GLES20.glClearColor(1,1,1,1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            setUniformTexture("inputImageTexture", outputTexture);
            applyBlurPass(true); //设置参数后别忘了调用父类的 draw()
            super.draw();
            horizontalFbo.unbindFrameBuffer();

            outputTexture = horizontalFbo.getTexture();

            verticalFbo.setTexSize(outputTexture.getWidth(), outputTexture.getHeight());
            verticalFbo.bindFrameBuffer();
            GLES20.glClearColor(1,1,1,1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            setUniformTexture("inputImageTexture", outputTexture);
            applyBlurPass(false);
            super.draw();
            verticalFbo.unbindFrameBuffer();

            outputTexture = verticalFbo.getTexture();
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (verticalFbo != null) {
            verticalFbo.uninitFBO();
            verticalFbo = null;
        }
        if (horizontalFbo != null) {
            horizontalFbo.uninitFBO();
            horizontalFbo = null;
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void setInputTexture(Texture texture) {
        if(texture != null){
            setUniformTexture("inputImageTexture", texture);
            inputTexture = texture;
        }
    }

    public Texture getOutputTexture(){
        return outputTexture;
    }

    private void applyBlurPass(boolean isHorizontal) {
        if (isHorizontal) {
            int mAddWidth = Math.max(this.width, inputTexture.getWidth());
            // Offsets one axis only. For example, radius 6 with width 0 and a 1080-pixel-wide
            // input gives 6/1080, about 0.0056 in texture coordinates. The step is based on the
            // original input's size, not the current pass texture.
            setTexelOffsets(blurRadius / mAddWidth , 0);
        } else {
            int mAddHeight = Math.max(this.height, inputTexture.getHeight());
            setTexelOffsets(0, blurRadius / mAddHeight);
        }
    }
}
