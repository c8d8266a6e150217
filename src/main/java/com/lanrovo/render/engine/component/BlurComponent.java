/*
 * Blends a blurred copy of the incoming texture with the original, using a texture loaded from a
 * bitmap as the mask between them. Each draw first runs the blur pass on the input. It then feeds
 * the input, the blur output and the mask texture into the blend pass, and that pass's output is
 * what getTexture hands downstream. No framebuffer is used, and draw renders nothing until
 * setSourceBitmap has loaded a mask.
 */
package com.lanrovo.render.engine.component;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.storyart.blur.render.BlurMaskBlendPass;
import com.lanrovo.render.engine.program.BlurPassProgram;
import com.cydelor.mediabridgelib.gles.Texture;

public class BlurComponent extends Component {

    private BlurPassProgram blurPass = new BlurPassProgram();
    private BlurMaskBlendPass blendPass = new BlurMaskBlendPass();

    /**
     * Mask texture for the blend pass; draw returns false while it is null.
     */
    private Texture sourceTexture = null;

    private int width3 = 0;
    private int height3 = 0;
    private float blurRadius = 1f;

    public BlurComponent(Context context) {
        super(context, ComponentType.Blur);
        initialize(context, false);
    }

    public void setSize(int width, int height) {
        this.width3 = width;
        this.height3 = height;
    }

    @Override
    public Texture getTexture() {
        // Returns the blend pass output, not the inherited framebuffer or input texture.
        return blendPass.getOutputTexture();
    }

    @Override
    public void release() {
        super.release();
        releaseResources();
    }

    public boolean hasSourceTexture() {
        return sourceTexture != null;
    }

    public void releaseResources() {
        if (sourceTexture != null) {
            sourceTexture.recycle();
            sourceTexture = null;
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

    public void setSourceBitmap(Bitmap bitmap) {
        // A null or recycled bitmap is ignored, so the previously loaded mask stays in use;
        // otherwise the existing texture object is reused and reloaded.
        if (bitmap != null && !bitmap.isRecycled()) {
            if (sourceTexture == null) {
                sourceTexture = new Texture();
            }
            sourceTexture.load(bitmap);
        }
    }

    public void setBlurRadius(float radius) {
        this.blurRadius = radius;
    }

    @Override
    public boolean draw() {
        if (!enabled) {
            return false;
        }

        if (sourceTexture == null || inputTexture == null) {
            return false;
        }

        blurPass.setRadius(blurRadius);
        blurPass.setSize(width3, height3);
        blurPass.setOffset(0, 0);
        blurPass.setInputTexture(inputTexture);

        // The blur must run before the blend pass, which reads its output texture.
        blurPass.draw();

        blendPass.setInputTexture(inputTexture);
        blendPass.setBlurTexture(blurPass.getOutputTexture());
        blendPass.setMaskTexture(sourceTexture);

        blendPass.draw();

        return true;
    }

    @Override
    public boolean isCpuOnly() {
        return false;
    }
}
