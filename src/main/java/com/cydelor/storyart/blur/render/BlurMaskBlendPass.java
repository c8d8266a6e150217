/*
 * Draws one pass of the mask-blend shader that combines the original image, a blurred copy and a
 * mask texture into its own framebuffer. Callers set the three textures, call draw, and then read
 * getOutputTexture. The result is the framebuffer's texture, sized like the input.
 */
package com.cydelor.storyart.blur.render;

import android.opengl.GLES20;

import com.lanrovo.render.engine.resource.EffectInitializer;
import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * 不同模糊 mask 融合
 */
public class BlurMaskBlendPass extends DefaultFilterProgram {
    private Texture inputTexture;

    private Texture outputTexture;

    private FBO fbo;

    private Texture maskTexture;

    public BlurMaskBlendPass() {
        super(EffectInitializer.getMaskBlendProgram());

        //创建模糊的 FBO
        fbo = new FBO();
        fbo.initFBO();
    }

    @Override
    public void setInputTexture(Texture texture) {
        if (texture != null) {
            setUniformTexture("inputImageTexture", texture);
            inputTexture = texture;
        }
    }

    /**
     * Binds the sampler without keeping a reference, unlike the other two setters.
     */
    public void setBlurTexture(Texture texture) {
        if (texture != null) {
            setUniformTexture("inputBlurTexture", texture);
        }
    }

    public void setMaskTexture(Texture texture) {
        if (texture != null) {
            setUniformTexture("maskTexture", texture);
            maskTexture = texture;
        }
    }

    @Override
    public void draw() {
        if (this.inputTexture == null) {
            return;
        }
        // During the draw the output reads as the input; once drawing finishes it becomes the
        // framebuffer's texture.
        outputTexture = this.inputTexture;
        fbo.setTexSize(inputTexture.getWidth(), inputTexture.getHeight());
        fbo.bindFrameBuffer();
        // Clears to opaque white first, so any pixel the draw does not cover reads white.
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Rebinds the stored mask, so the sampler is set even if setMaskTexture was not called
        // again since the last frame.
        setMaskTexture(maskTexture);
        super.draw();
        fbo.unbindFrameBuffer();

        outputTexture = fbo.getTexture();
    }

    @Override
    public void recycle() {
        super.recycle();
        if (fbo != null) {
            fbo.uninitFBO();
            fbo = null;
        }
    }

    public Texture getOutputTexture() {
        return outputTexture;
    }

}
