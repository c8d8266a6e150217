package com.lanrovo.render.engine.program;

import android.opengl.GLES20;

import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.lanrovo.render.engine.resource.EffectInitializer;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Mixes the sharp input and its blurred copy by the mask's alpha (0 sharp, 1 blurred) into its
 * own FBO, sized like the input.
 */
public class BlurCompositeProgram extends DefaultFilterProgram {
    private FBO fbo = new FBO();
    private Texture inputTexture;
    private Texture maskTexture;
    private Texture outputTexture;

    public BlurCompositeProgram() {
        super(EffectInitializer.getMaskBlendProgram());
        fbo.initFBO();
    }

    @Override
    public void setInputTexture(Texture texture) {
        if (texture != null) {
            setUniformTexture("inputImageTexture", texture);
            inputTexture = texture;
        }
    }

    public void setBlurTexture(Texture texture) {
        setUniformTexture("inputBlurTexture", texture);
    }

    public void setMaskTexture(Texture texture) {
        if (texture != null) {
            setUniformTexture("maskTexture", texture);
            maskTexture = texture;
        }
    }

    @Override
    public void draw() {
        if (inputTexture == null || fbo == null) {
            return;
        }
        outputTexture = inputTexture;
        fbo.setTexSize(inputTexture.getWidth(), inputTexture.getHeight());
        fbo.bindFrameBuffer();
        GLES20.glClearColor(1, 1, 1, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        setMaskTexture(maskTexture);
        super.draw();
        fbo.unbindFrameBuffer();
        outputTexture = fbo.getTexture();
    }

    /**
     * The blended result; the input until a draw completes, null before any.
     */
    public Texture getOutputTexture() {
        return outputTexture;
    }

    @Override
    public void recycle() {
        super.recycle();
        if (fbo != null) {
            fbo.uninitFBO();
            fbo = null;
        }
    }
}
