/*
 * Fits the blur into the render component chain. Each draw runs the separable blur on the
 * component's input, then blends the input and the blurred result through the mask, and the blend
 * output becomes this component's texture. Draw does nothing and returns false unless the
 * component is enabled, blur is switched on, and both a mask and an input texture exist.
 */
package com.cydelor.storyart.blur.render;

import android.content.Context;
import android.graphics.Bitmap;

import com.lanrovo.render.engine.component.Component;
import com.lanrovo.render.engine.component.ComponentType;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * 模糊效果渲染
 */
public class BlurRenderer extends Component {

    private Texture maskTexture = null;
    private BlurPass blurPass;
    private BlurMaskBlendPass blendPass;

    private int width = 0;
    private int height = 0;
    private float blurRadius = 1f;
    private boolean blurEnabled = false;


    public BlurRenderer(Context context) {
        super(context, ComponentType.Blur);
        blurPass = new BlurPass();
        blendPass = new BlurMaskBlendPass();
        initialize(context, false);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Texture getTexture() {
        // Null until the first successful draw, because the blend pass has produced no output
        // before then.
        return blendPass.getOutputTexture();
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }

    public void setBlurEnabled(boolean blurEnabled) {
        this.blurEnabled = blurEnabled;
    }

    @Override
    public void release() {
        super.release();
        recycleResources();
    }

    /**
     * Frees the mask texture and both passes and nulls them, so a second call does nothing.
     */
    public void recycleResources() {
        if (maskTexture != null) {
            maskTexture.recycle();
            maskTexture = null;
        }

        if (blurPass != null) {
            blurPass.recycle();
            blurPass = null;
        }

        if (blendPass != null) {
            blendPass.recycle();
            blendPass = null;
        }
    }

    public void setMaskBitmap(Bitmap maskBitmap) {
        // Null or recycled bitmaps are ignored and the previous mask stays; otherwise a single
        // Texture is reused and reloaded.
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            if (maskTexture == null) {
                maskTexture = new Texture();
            }
            maskTexture.load(maskBitmap);
        }
    }

    public void setBlurRadius(float radius) {
        blurRadius = radius;
    }

    @Override
    public boolean draw() {
        if (!enabled) {
            return false;
        }
        if (!blurEnabled) {
            return false;
        }
        if (maskTexture == null || inputTexture == null) {
            return false;
        }

        // Pushes the radius, size and zero flips into the blur pass on every draw, so this class's
        // setters take effect on the next frame.
        blurPass.setBlurRadius(blurRadius);
        blurPass.setSize(width, height);
        blurPass.setFlip(0, 0);
        blurPass.setInputTexture(inputTexture);
        blurPass.draw();

        blendPass.setInputTexture(inputTexture);
        blendPass.setBlurTexture(blurPass.getOutputTexture());
        blendPass.setMaskTexture(maskTexture);
        blendPass.draw();
        return true;
    }
}
