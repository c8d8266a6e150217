/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

import android.graphics.Typeface;

/**
 * Supplies typefaces for the composition's fonts; null keeps the default typeface.
 */
public class FontAssetDelegate {

    public Typeface fetchFont(String fontFamily, String style) {
        return null;
    }
}
