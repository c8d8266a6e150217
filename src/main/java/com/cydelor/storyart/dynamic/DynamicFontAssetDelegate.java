/*
 * Supplies Lottie with typefaces loaded from the app's assets, using the requested style as the
 * folder name under font/, and returns the default typeface if loading throws.
 */
package com.cydelor.storyart.dynamic;

import android.content.Context;
import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.image.FontManager;

import java.io.File;

class DynamicFontAssetDelegate extends FontAssetDelegate{
    final DynamicManager manager;
    final Context context;

    DynamicFontAssetDelegate(DynamicManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public Typeface fetchFont(String fontFamily, String style) {
        try {
            String name = "typeface.ttf";
            // Styles that FontManager reports as special are loaded from an .otf file; for any
            // other style X the path is font/X/typeface.ttf.
            if (FontManager.containsSpecialFont(style)) {
                name = "typeface.otf";
            }
            return Typeface.createFromAsset(context.getAssets(), "font/" + style + File.separator + name);
        } catch (Exception e) {
            BZLogUtil.e("DynamicManager", e);
            return Typeface.DEFAULT;
        }
    }

}
