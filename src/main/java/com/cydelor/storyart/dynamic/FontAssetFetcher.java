/*
 * Supplies Lottie with typefaces from app assets under font/<family>/, using typeface.otf for
 * families FontManager reports as special and typeface.ttf otherwise; any load error logs and
 * falls back to Typeface.DEFAULT.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Typeface;

import com.airbnb.lottie.FontAssetDelegate;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.image.FontManager;

import java.io.File;

class FontAssetFetcher extends FontAssetDelegate {
   final DynamicModelView modelView;

   FontAssetFetcher(DynamicModelView modelView) {
      this.modelView = modelView;
   }

   @Override
   public Typeface fetchFont(String fontFamily, String family) {
      try {
         String file_name;
         if (FontManager.containsSpecialFont(family)) {
            file_name = "typeface.otf";
         } else {
            file_name = "typeface.ttf";
         }

         // For example, a family "Serif" that is not special resolves to
         // "font/Serif/typeface.ttf".
         return Typeface.createFromAsset(this.modelView.getContext().getAssets(), "font/" + family + File.separator + file_name);
      } catch (Exception e) {
         BZLogUtil.e("bz_DynamicModelView", e);
         return Typeface.DEFAULT;
      }
   }
}
