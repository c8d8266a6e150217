/*
 * Blurs an image and combines it with the unblurred original through a mask, as a render engine
 * with no components of its own. setInputBitmap loads the image and setMaskBitmap2 loads the mask.
 * getTopComponent then runs GaussianBlurFilter and feeds its result into BlurMaskFilter, leaving
 * the result in outputTexture for draw. The radius and the offsets are kept in fields and are
 * applied on each getTopComponent call.
 */
package app.render.effect;

import android.content.Context;
import android.graphics.Bitmap;

import app.render.pass.BlurMaskFilter;
import app.render.pass.GaussianBlurFilter;
import com.lanrovo.render.engine.RenderEngine;
import com.cydelor.mediabridgelib.gles.Texture;

public class BlurEffectRenderer extends RenderEngine {
    private BlurMaskFilter mMaskFilter;
    private GaussianBlurFilter mBlurFilter;

    private Texture mMaskTexture = null;
    private int mWidth;
    private int mHeight;
    private int mOffsetX = 0;
    private int mOffsetY = 0;
    private boolean mMaskEnabled = false;
    /**
     * Passed to the blur as its scale, which is the numerator of the per-pass texel step.
     */
    private float mBlurRadius = 1;

    public BlurEffectRenderer(Context context) {
        super(context, null, false);
        mBlurFilter = new GaussianBlurFilter();
        mMaskFilter = new BlurMaskFilter();
    }

    @Override
    public void setInputBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (null == inputTexture) {
            inputTexture = new Texture();
        }
        inputTexture.load(bitmap);
        // setMaskBitmap2 checks the mask against the size recorded here, so the input must be set
        // first.
        mWidth = bitmap.getWidth();
        mHeight = bitmap.getHeight();
    }

    public void setMaskBitmap2(Bitmap bitmap) {
        if (bitmap != null) {
            // A mask whose size differs from the last input bitmap is silently ignored, and any
            // earlier mask stays loaded.
            if (bitmap.getWidth() == mWidth && bitmap.getHeight() == mHeight) {
                if (null == mMaskTexture) {
                    mMaskTexture = new Texture();
                }
                mMaskTexture.load(bitmap);
            }
        }
    }

    @Override
    public void release() {
        if (null != inputTexture) {
            inputTexture.recycle();
            inputTexture = null;
        }

        if (null != outputTexture) {
            outputTexture.recycle();
            outputTexture = null;
        }

        // release nulls both filters, and getTopComponent builds new ones if it is called again.
        if (null != mBlurFilter) {
            mBlurFilter.recycle();
            mBlurFilter = null;
        }

        if (null != mMaskFilter) {
            mMaskFilter.recycle();
            mMaskFilter = null;
        }
    }

    public void setMaskEnabled(boolean enabled) {
        mMaskEnabled = enabled;
    }

    public Texture getTopComponent() {
        if (null == inputTexture) {
            return null;
        }

        if (!mMaskEnabled) {
            // With the mask off, the input is passed through unblurred as the output.
            outputTexture = inputTexture;
            return outputTexture;
        }

        if (mMaskTexture == null) {
            // The mask is on but none is loaded: null is returned and outputTexture keeps its
            // previous value.
            return null;
        }

        if (mBlurFilter == null) {
            mBlurFilter = new GaussianBlurFilter();
        }
        mBlurFilter.setScale(mBlurRadius);
        // The offsets become the blur's texture size, so each pass divides the radius by the
        // larger of the offset and the input's dimension. For example, with offsets 0, a 1080-wide
        // input and radius 1, the horizontal step is 1/1080.
        mBlurFilter.setTextureSize(mOffsetX, mOffsetY);
        mBlurFilter.setFlip(0, 0);
        mBlurFilter.setInputTexture(inputTexture);
        mBlurFilter.draw();

        if (mMaskFilter == null) {
            mMaskFilter = new BlurMaskFilter();
        }
        mMaskFilter.setInputTexture(inputTexture);
        mMaskFilter.setBlurTexture(mBlurFilter.getTexture());
        mMaskFilter.setMaskTexture(mMaskTexture);
        mMaskFilter.draw();

        outputTexture = mMaskFilter.getOutputTexture();

        return outputTexture;
    }

    /**
     * Draws the last result of getTopComponent into the bound buffer and viewport.
     */
    public void draw() {
        drawOutput();
    }

    public void setBlurRadius(float scale) {
        mBlurRadius = scale;
    }

    public void setOffset(int offsetX, int offsetY) {
        mOffsetX = offsetX;
        mOffsetY = offsetY;
    }
}
