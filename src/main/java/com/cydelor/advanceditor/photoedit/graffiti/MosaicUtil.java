/*
 * Produces a pixelated copy of an image. composeMosaic stretches a base bitmap, plus an optional
 * second layer drawn on top, onto a new width×height ARGB canvas. pixelate then fills each square
 * block of that canvas with the average colour of pixels sampled inside it.
 */
package com.cydelor.advanceditor.photoedit.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cydelor.common.utils.DensityUtil;

class MosaicUtil {
    /**
     * Returns null when either size is zero or negative, because Bitmap.createBitmap rejects such
     * sizes.
     */
    static Bitmap composeMosaic(Context context, Bitmap bitmap, Bitmap bitmap2, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        } else {
            Bitmap bmpMosaic = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas kdx = new Canvas(bmpMosaic);
            // Both layers are drawn with a null source rect, so each whole bitmap is stretched to
            // exactly width×height, whatever its own size.
            Rect rectTo = new Rect(0, 0, width, height);
            //原始图像
            kdx.drawBitmap(bitmap, null, rectTo, null);

            if (bitmap2 != null) {
                //经过手触处理的图像
                kdx.drawBitmap(bitmap2, null, rectTo, null);
            }

            bmpMosaic = pixelate(context, bmpMosaic);
            return bmpMosaic;
        }
    }

    private static Bitmap pixelate(Context context, Bitmap bitmap) {
        // Block edge in pixels comes from 8dp, so blocks look the same size on any screen; at
        // density 3 this gives 24.
        int blockSize = DensityUtil.dp2px(context, 8f);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        // Ceiling division keeps partial blocks at the right and bottom edges: width 100 with
        // blockSize 24 gives 5 columns, and the last one covers x 96 to 99.
        int cols = (width + blockSize - 1) / blockSize;
        int rows = (height + blockSize - 1) / blockSize;

        // 块内采样步长，降低耗时
        int step = Math.max(blockSize / 4, 1);

        for (int by = 0; by < rows; by++) {
            for (int bx = 0; bx < cols; bx++) {
                int left = bx * blockSize;
                int top = by * blockSize;
                int right = Math.min(left + blockSize, width);
                int bottom = Math.min(top + blockSize, height);

                // count is at least 1, because top and left always lie inside the bitmap and each
                // loop runs at least once.
                int rSum = 0, gSum = 0, bSum = 0, count = 0;
                for (int y = top; y < bottom; y += step) {
                    for (int x = left; x < right; x += step) {
                        int c = bitmap.getPixel(x, y);
                        rSum += Color.red(c);
                        gSum += Color.green(c);
                        bSum += Color.blue(c);
                        count++;
                    }
                }
                // Color.rgb makes the result fully opaque, so transparent pixels add their RGB
                // channels to the average and their alpha is lost.
                int avgColor = Color.rgb(rSum / count, gSum / count, bSum / count);
                paint.setColor(avgColor);
                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
        return result;
    }
}
