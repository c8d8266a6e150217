/*
 * Resolves Lottie font requests to typefaces bundled in the app's assets. The font family is
 * ignored and the style names an asset folder: a style "Bold" that FontManager does not flag as
 * special loads "font/Bold/typeface.ttf", while a flagged style loads "typeface.otf" from its
 * folder. Any exception during lookup or loading is logged, and Typeface.DEFAULT is returned.
 */
package com.cydelor.storyart.dynamic;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.image.FontManager;

import java.io.File;

class AssetFontDelegate extends FontAssetDelegate {

    final NewDynamicModelView view;

    AssetFontDelegate(NewDynamicModelView view) {
        this.view = view;
    }

    @Override
    public Typeface fetchFont(String fontFamily, String style) {
        try {
            Typeface typeface;
            AssetManager assets = view.getContext().getAssets();
            String fileName = "typeface." + (FontManager.containsSpecialFont(style) ? "otf" : "ttf");
            StringBuilder builder = new StringBuilder();
            builder.append("font/");
            builder.append(style);
            builder.append(File.separator);
            builder.append(fileName);
            typeface = Typeface.createFromAsset(assets, builder.toString());
            return typeface;
        } catch (Exception e) {
            BZLogUtil.e("bz_DynamicModelView", e);
        }
        return Typeface.DEFAULT;
    }
}
