/*
 * Adapts the watermark program to two plain setters: one passes the watermark bitmap straight
 * through, the other uploads the 3x3 matrix to the matWaterMark uniform.
 */
package com.lanrovo.render.engine.filter;

import android.graphics.Bitmap;

import com.lanrovo.render.engine.effect.WatermarkProgram;

/**
 * Watermark program fed with a ready 3x3 matrix (row-major, as WatermarkUtil gives it).
 */
public class WatermarkFilter extends WatermarkProgram {

    public void setWatermarkBitmap(Bitmap bitmap) {
        setWaterMark(bitmap);
    }

    public void setMatrix(float[] matrix) {
        setUniformMatrix3fv("matWaterMark", matrix);
    }
}
