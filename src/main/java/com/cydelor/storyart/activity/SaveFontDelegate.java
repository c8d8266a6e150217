/*
 * Supplies Lottie with typefaces while a dynamic story is being exported. It loads each font from
 * the app's asset folder and falls back to the default typeface whenever loading fails.
 */
package com.cydelor.storyart.activity;

import android.content.Context;
import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.image.FontManager;

import java.io.File;

class SaveFontDelegate extends FontAssetDelegate {
    final StoryEditSaver.DynamicSaver manager;
    final Context context;


    SaveFontDelegate(StoryEditSaver.DynamicSaver manager, Context context) {
        this.manager = manager;
        this.context = context;
    }


    @Override
    public Typeface fetchFont(String fontFamily, String style) {
        Typeface typeface;
        try {
            // The path depends only on style: font/<style>/typeface.otf when
            // FontManager.containsSpecialFont(style) is true, and font/<style>/typeface.ttf
            // otherwise.
            String fontName = FontManager.containsSpecialFont(style) ? "typeface.otf" : "typeface.ttf";
            typeface = Typeface.createFromAsset(context.getAssets(), "font"
                    + "/" + style + File.separator + fontName);
        } catch (Exception exception) {
            // Any failure is logged under the saver tag and replaced by Typeface.DEFAULT, so
            // export never receives a null typeface.
            BZLogUtil.e("StoryEditSaverManager", exception);
            typeface = Typeface.DEFAULT;
        }
        return typeface;
    }

}
