/*
 * Resizes a bitmap to an exact size: it takes the largest centred region of the source that has
 * the target's aspect ratio and draws that region into a new bitmap.
 */
package com.cydelor.mvengine.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapScaler {

    /**
     * 按目标尺寸的宽高比从原图中心截取，并缩放到指定的尺寸
     */
    public static Bitmap fitToSize(Bitmap bitmap, int width, int height) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        RectF mTempSrc = new RectF(0, 0, width, height);
        RectF scaledRect = mTempSrc;
        // The matrix fits a target-sized rect, centred, inside the source bounds. For a 400x200
        // source and a 100x100 target, the scale is min(4, 2) = 2, which gives a 200x200 rect at
        // left 100, so the region is (100, 0, 300, 200). When the sizes are equal, the whole
        // source is used.
        if (srcWidth != width || srcHeight != height) {
            Matrix m = new Matrix();
            m.setRectToRect(mTempSrc, new RectF(0, 0, srcWidth, srcHeight), Matrix.ScaleToFit.CENTER);
            m.mapRect(scaledRect);
        }

        Bitmap fittedBitmap = null;
        try {
            fittedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
        }

        // When memory runs short, the method returns null instead of throwing, and the source
        // bitmap is left untouched.
        if (fittedBitmap == null) {
            return null;
        }

        Canvas canvas = new Canvas(fittedBitmap);
        canvas.drawBitmap(bitmap, new Rect((int) scaledRect.left, (int) scaledRect.top,
                        (int) scaledRect.right, (int) scaledRect.bottom),
                new Rect(0, 0, width, height), null);
        return fittedBitmap;

    }


}
