/*
 * Answers Lottie's image asset requests for the model view from its current config bitmaps.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Bitmap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

/**
 * Serves a preview image asset from the config's user bitmaps; null lets Lottie read the
 * template's images folder.
 */
class ImageAssetLoader implements ImageAssetDelegate {
    final DynamicModelView modelView;

    ImageAssetLoader(DynamicModelView modelView) {
        this.modelView = modelView;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        // Read at each fetch, so the newest config's bitmaps are served.
        DynamicConfigInfo info = modelView.dynamicConfigInfo;
        if (asset == null || info == null || info.getBitmaps() == null) {
            return null;
        }
        // An asset id without an entry returns null, the same as having no bitmaps.
        return info.getBitmaps().get(asset.getId());
    }
}
