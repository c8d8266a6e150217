/*
 * Forwards to BitmapUtils.scaleBitmap, giving callers in the util package a local name for the
 * fit-inside scaling.
 */
package com.cydelor.advanceditor.editbase.util;

import android.graphics.Bitmap;

import com.cydelor.advanceditor.editbase.network.BitmapUtils;

public class BitmapScaleUtil {

    /**
     * A new bitmap that fits inside maxWidth x maxHeight with the aspect kept; the source is left
     * as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        return BitmapUtils.scaleBitmap(bitmap, maxWidth, maxHeight);
    }
}
