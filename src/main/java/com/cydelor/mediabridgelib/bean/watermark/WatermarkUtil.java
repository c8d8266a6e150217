/*
 * Computes the transform a filter shader uses to sample a watermark, from Watermark's width ratio
 * and the image and picture aspects.
 */
package com.cydelor.mediabridgelib.bean.watermark;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

/**
 * Placement of a watermark over a picture.
 */
public class WatermarkUtil {
    /**
     * Gap to the picture edges, as a fraction of the picture width.
     */
    private static final float MARGIN = 0.03f;

    /**
     * Row-major 3x3 matrix taking the picture's texture coordinates (0..1, v down the image) to
     * the watermark's, with the mark in the bottom-right corner keeping its aspect. Without an
     * image the mark is placed outside the picture.
     */
    public static float[] getFilterWatermarkMatrix(Resources res, Watermark watermark, Rect rect) {
        Matrix matrix = new Matrix();
        Bitmap image = watermark.getImage(res);
        if (image == null || rect.width() == 0 || rect.height() == 0) {
            // A shift of -2 puts every picture coordinate in -2..-1, outside the mark's 0..1.
            matrix.setTranslate(-2f, -2f);
        } else {
            float w = watermark.getWidthRatio();
            // Keeps the mark's aspect: ratio 0.25, a 100x50 image and a 1000x500 picture give h =
            // 0.25 * 0.5 * 2 = 0.25, and marginY = 0.06.
            float h = w * image.getHeight() / image.getWidth() * rect.width() / rect.height();
            float marginY = MARGIN * rect.width() / rect.height();
            matrix.setTranslate(-(1f - MARGIN - w), -(1f - marginY - h));
            // For that example u=0.72 maps to 0 and u=0.97 to 1, v=0.69 to 0 and v=0.94 to 1.
            matrix.postScale(1f / w, 1f / h);
        }
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }
}
