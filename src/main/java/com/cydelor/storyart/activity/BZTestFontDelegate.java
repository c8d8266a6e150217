/*
 * Supplies Lottie with typefaces for BZTestActivity by loading them from the app's asset folder.
 * Any font that fails to load falls back to the platform default, so rendering can continue.
 */
package com.cydelor.storyart.activity;

import android.content.Context;
import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.image.FontManager;

import java.io.File;

class BZTestFontDelegate extends FontAssetDelegate {
    final BZTestActivity activity;
    final Context context;


    BZTestFontDelegate(BZTestActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }


    @Override
    public Typeface fetchFont(String fontFamily, String style) {
        Typeface typeface;
        try {
            // The asset path is built only from style, as font/<style>/typeface.otf or
            // typeface.ttf. The .otf name is used only when FontManager.containsSpecialFont(style)
            // is true.
            String fontName = FontManager.containsSpecialFont(style) ? "typeface.otf" : "typeface.ttf";
            typeface = Typeface.createFromAsset(context.getAssets(), "font" + "/" + style + File.separator + fontName);
        } catch (Exception exception) {
            BZLogUtil.e("bz_BZTestActivity", exception);
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

}
