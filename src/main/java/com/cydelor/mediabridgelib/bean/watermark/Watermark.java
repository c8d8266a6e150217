/*
 * Holds one drawable watermark with its width ratio and decodes the bitmap lazily on first use,
 * reusing it for every later placement by WatermarkUtil.
 */
package com.cydelor.mediabridgelib.bean.watermark;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * A watermark image from the app's drawables, placed in the bottom-right corner at a fraction of
 * the picture width.
 */
public class Watermark {
    private final int resId;
    private final float widthRatio;
    private Bitmap image;

    /**
     * @param widthRatio watermark width over picture width, e.g. 0.25
     */
    public Watermark(int resId, float widthRatio) {
        this.resId = resId;
        this.widthRatio = widthRatio;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    /**
     * Decoded once and kept; null when the resource cannot be decoded.
     */
    public synchronized Bitmap getImage(Resources res) {
        // Decodes again if the cached bitmap was recycled elsewhere; synchronized so concurrent
        // first calls decode only once.
        if (image == null || image.isRecycled()) {
            image = BitmapFactory.decodeResource(res, resId);
        }
        return image;
    }
}
