/*
 * Configures the shared EditConfig singleton: it calls init first, then sets the package name,
 * debug off, mode 0, a size in pixels and a Glide-based loader. It finishes by initializing
 * ResourceStatusChecker.
 */
package com.cydelor.storyart.image;

import android.content.Context;

import com.cydelor.advanceditor.editbase.EditConfig;
import com.cydelor.common.utils.DensityUtil;

import app.shop.model.ResourceStatusChecker;

public class EditorInitializer {

    public static void initEditor(Context context) {
        EditConfig editConfig = EditConfig.getInstance();
        editConfig.init(context);
        editConfig.setPackageName("instagramstory.maker.unfold");
        editConfig.setDebug(false);
        editConfig.setMode(0);
        editConfig.setSize(DensityUtil.dp2px(context, 168.0F));

        GlideImageLoader loader = new GlideImageLoader();
        editConfig.setImageLoader(loader);
        ResourceStatusChecker.init(context);
    }

}
