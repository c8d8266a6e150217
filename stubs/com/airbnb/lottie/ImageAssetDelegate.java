/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

import android.graphics.Bitmap;

/**
 * Supplies the bitmap for an image asset; asked on every draw, null falls back to the images folder.
 */
public interface ImageAssetDelegate {
    Bitmap fetchBitmap(LottieImageAsset asset);
}
