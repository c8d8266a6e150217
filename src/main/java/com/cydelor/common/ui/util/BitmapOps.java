/*
 * Builds new ARGB_8888 bitmaps by drawing the inputs onto a fresh canvas. The inputs are left
 * unchanged, except the second bitmap when the caller asks for it to be recycled.
 */
package com.cydelor.common.ui.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Bitmap joining helpers for the date and time stickers.
 */
public class BitmapOps {

    /**
     * Joins two bitmaps side by side (horizontal) or one above the other, with gap pixels between
     * them; the shorter side is centred. With recycleSecond the second bitmap is recycled.
     */
    public static Bitmap mergeBitmaps(Bitmap first, Bitmap second, boolean horizontal,
                                      boolean recycleSecond, int gap) {
        // Horizontal example: 100x40 and 60x20 with gap 10 give 170x40, and the second is drawn at
        // x 110, y 10.
        int w = horizontal ? first.getWidth() + gap + second.getWidth()
                : Math.max(first.getWidth(), second.getWidth());
        int h = horizontal ? Math.max(first.getHeight(), second.getHeight())
                : first.getHeight() + gap + second.getHeight();
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (horizontal) {
            canvas.drawBitmap(first, 0, (h - first.getHeight()) / 2f, null);
            canvas.drawBitmap(second, first.getWidth() + gap, (h - second.getHeight()) / 2f, null);
        } else {
            canvas.drawBitmap(first, (w - first.getWidth()) / 2f, 0, null);
            canvas.drawBitmap(second, (w - second.getWidth()) / 2f, first.getHeight() + gap, null);
        }
        if (recycleSecond) {
            // Recycled only after both bitmaps are drawn into the result, so the result keeps its
            // pixels. The caller must not use second afterwards.
            recycle(second);
        }
        return result;
    }

    /**
     * Draws the background stretched to the content size plus padding on every side, with the
     * content centred on it.
     */
    public static Bitmap mergeWithPadding(Bitmap background, Bitmap content, int padding) {
        // Content of 50x30 with padding 5 gives 60x40, with the content placed at (5, 5).
        int w = content.getWidth() + padding * 2;
        int h = content.getHeight() + padding * 2;
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Stretched to fill the area without keeping its aspect ratio; true turns on filtering.
        canvas.drawBitmap(Bitmap.createScaledBitmap(background, w, h, true), 0, 0, null);
        canvas.drawBitmap(content, padding, padding, null);
        return result;
    }

    public static void recycle(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so calling it twice does no harm.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
