/*
 * Answers Lottie's image asset requests for the preview from the view's current config bitmaps.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Bitmap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

/**
 * Serves a preview image asset from the config's user bitmaps; null lets Lottie read the
 * template's images folder.
 */
class ImageAssetDelegate2 implements ImageAssetDelegate {
    final NewDynamicModelView view;

    ImageAssetDelegate2(NewDynamicModelView view) {
        this.view = view;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        // Read at each request, so a replaced config is used at once.
        DynamicConfigInfo info = view.dynamicConfigInfo;
        if (asset == null || info == null || info.getBitmaps() == null) {
            return null;
        }
        // An asset id with no entry in the bitmaps gives null, like a missing config.
        return info.getBitmaps().get(asset.getId());
    }
}
