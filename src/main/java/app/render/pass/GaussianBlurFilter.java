/*
 * Blurs a texture with a separable shader over six rounds, each a horizontal pass followed by a
 * vertical one. The two passes use two framebuffers in turn, so each pass reads the output of the
 * previous pass. The sample step for each pass comes from mBlurScale divided by the larger of the
 * setTextureSize value and the input's size. Call setInputTexture, then draw, then read
 * getTexture.
 */
package app.render.pass;

import android.opengl.GLES20;

import com.lanrovo.render.engine.resource.EffectInitializer;
import com.lanrovo.render.engine.effect.DefaultFilterProgram;
import com.cydelor.mediabridgelib.gles.FBO;
import com.cydelor.mediabridgelib.gles.Texture;

public class GaussianBlurFilter extends DefaultFilterProgram {
    /**
     * Sample step in texels for each pass; it is 10 until setScale is called.
     */
    float mBlurScale = 10.0f;
    private Texture mInputTexture;
    private Texture mCurrentTexture;
    /**
     * Lower bounds for the divisor in applyBlurPass, not the render size.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    private FBO mFboHorizontal = new FBO();
    private FBO mFboVertical = new FBO();

    public GaussianBlurFilter() {
        super(EffectInitializer.gaussianBlurShader());
        mFboHorizontal.initFBO();
        mFboVertical.initFBO();
    }

    private void setTexelOffset(float width, float height) {
        setUniform1f("texelWidthOffset", width);
        setUniform1f("texelHeightOffset", height);
    }

    public void setFlip(int flipH, int flipV) {
        setUniform1i("flipHorizontal", flipH);
        setUniform1i("flipVertical", flipV);
    }

    public void setScale(float scale) {
        mBlurScale = scale;
    }

    @Override
    public void draw() {
        if (mInputTexture == null) {
            return;
        }

        // Six rounds make twelve passes in all.
        int border = 6;

        mCurrentTexture = mInputTexture;

        // 横
        while (border-- > 0) {
            mFboHorizontal.setTexSize(mCurrentTexture.getWidth(), mCurrentTexture.getHeight());
            mFboHorizontal.bindFrameBuffer();
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            // Each target is cleared to opaque white before the pass draws over it.
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            setUniformTexture("inputImageTexture", mCurrentTexture);
            applyBlurPass(true);
            super.draw();

            mFboHorizontal.unbindFrameBuffer();
            // The horizontal result becomes the input of the vertical pass, and the vertical
            // result becomes the input of the next round.
            mCurrentTexture = mFboHorizontal.getTexture();

            // 纵
            mFboVertical.setTexSize(mCurrentTexture.getWidth(), mCurrentTexture.getHeight());
            mFboVertical.bindFrameBuffer();
            GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            setUniformTexture("inputImageTexture", mCurrentTexture);
            applyBlurPass(false);
            super.draw();

            mFboVertical.unbindFrameBuffer();
            mCurrentTexture = mFboVertical.getTexture();
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (null != mFboVertical) {
            mFboVertical.uninitFBO();
            mFboVertical = null;
        }

        if (null != mFboHorizontal) {
            mFboHorizontal.uninitFBO();
            mFboHorizontal = null;
        }
    }

    public void setTextureSize(int w, int h) {
        mWidth = w;
        mHeight = h;
    }

    @Override
    public void setInputTexture(Texture texture) {
        if (texture != null) {
            setUniformTexture("inputImageTexture", texture);
            mInputTexture = texture;
        }
    }

    /**
     * After draw, this is the texture of the last vertical pass; before any draw, it is null.
     */
    public Texture getTexture() {
        return mCurrentTexture;
    }

    /**
     * Step sizes come from the size of the original input, not from the current texture. With
     * scale 10, mWidth 0 and a 720-wide input, the horizontal offset is 10/720, about 0.0139. The
     * other axis is set to 0, so each pass blurs in one direction only.
     */
    private void applyBlurPass(boolean isHorizontal) {
        if (isHorizontal) {
            float w = Math.max(mWidth, mInputTexture.getWidth());
            setTexelOffset(mBlurScale / w, 0.0f);
        } else {
            float h = Math.max(mHeight, mInputTexture.getHeight());
            setTexelOffset(0.0f, mBlurScale / h);
        }
    }
}
