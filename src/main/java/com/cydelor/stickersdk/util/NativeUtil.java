/*
 * Declares one static native method that takes a Bitmap and a caller-supplied output byte array.
 */
package com.cydelor.stickersdk.util;

import android.graphics.Bitmap;

public class NativeUtil {
    public static native void bitmapToNv21(Bitmap bitmap, byte[] out_nv21);
}
