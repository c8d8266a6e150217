/*
 * Filter program whose shader comes from FilterUtil.getMaskMixFilter, with a lazily made mask
 * texture bound to the "mask" sampler.
 */
package com.lanrovo.render.engine.effect;

import android.graphics.Bitmap;

import com.lanrovo.render.engine.util.FilterUtil;
import com.cydelor.mediabridgelib.gles.Texture;

/**
 * Lays a mask image over the input by the mask's alpha. The mask texture is owned here.
 */
public class MaskProgram extends DefaultFilterProgram {
    private Texture maskTexture = null;

    public MaskProgram() {
        super(FilterUtil.getMaskMixFilter());
    }

    public void setMask(Bitmap bitmap) {
        // Created on first use and then reused, so later calls reload the same texture.
        if (maskTexture == null) {
            maskTexture = new Texture();
        }
        maskTexture.load(bitmap);
        setUniformTexture("mask", maskTexture);
    }

    @Override
    public void recycle() {
        super.recycle();
        // After this the field is null, so a later setMask makes a new texture.
        if (maskTexture != null) {
            maskTexture.recycle();
            maskTexture = null;
        }
    }
}
