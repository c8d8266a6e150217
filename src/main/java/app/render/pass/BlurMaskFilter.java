/*
 * Runs the blur-mask shader over three textures, namely the original image, its blurred copy and a
 * mask, into its own framebuffer. Callers set the three textures, call draw, and then read
 * getOutputTexture.
 */
package app.render.pass;

import android.opengl.GLES20;

import com.lanrovo.render.engine.resource.EffectInitializer;
import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class BlurMaskFilter extends DefaultFilterProgram {
    private Texture mInputTexture;
    private Texture mMaskTexture;


    private Texture mOutputTexture;

    private FBO mFbo = new FBO();

    public BlurMaskFilter() {
        super(EffectInitializer.blurMaskShader());
        mFbo.initFBO();
    }

    @Override
    public void setInputTexture(Texture inputTexture) {
        if (inputTexture != null) {
            setUniformTexture("inputImageTexture", inputTexture);
            mInputTexture = inputTexture;
        }
    }

    public void setBlurTexture(Texture blurTexture) {
        if (blurTexture != null) {
            setUniformTexture("inputBlurTexture", blurTexture);
        }
    }

    public void setMaskTexture(Texture maskTexture) {
        if (maskTexture != null) {
            setUniformTexture("maskTexture", maskTexture);
            mMaskTexture = maskTexture;
        }
    }

    @Override
    public void draw() {
        if (mInputTexture == null) {
            return;
        }

        mOutputTexture = mInputTexture;

        // The framebuffer is resized to the input on every draw and cleared to opaque white before
        // the shader draws.
        mFbo.setTexSize(mInputTexture.getWidth(), mInputTexture.getHeight());
        mFbo.bindFrameBuffer();
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Rebinds the stored mask uniform before drawing; if no mask was ever set, this does
        // nothing.
        setMaskTexture(mMaskTexture);
        super.draw();

        mFbo.unbindFrameBuffer();

        mOutputTexture = mFbo.getTexture();
    }

    @Override
    public void recycle() {
        super.recycle();

        if (null != mFbo) {
            mFbo.uninitFBO();
            mFbo = null;
        }
    }

    /**
     * Null until the first draw that had an input texture.
     */
    public Texture getOutputTexture() {
        return mOutputTexture;
    }
}
