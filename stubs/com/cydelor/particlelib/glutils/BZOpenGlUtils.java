/* Stand-in for the native particle library's GL helper (not served): uploads bitmaps like the bzmedia stand-in's. */
package com.cydelor.particlelib.glutils;

import android.graphics.Bitmap;

public class BZOpenGlUtils {

    public static int loadTexture(Bitmap bitmap) {
        return com.cydelor.bzmedia.glutils.BZOpenGlUtils.loadTexture(bitmap);
    }
}
