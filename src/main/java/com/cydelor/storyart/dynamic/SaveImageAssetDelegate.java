/*
 * Answers Lottie's image asset requests during export from the config's bitmaps.
 */
package com.cydelor.storyart.dynamic;

import android.graphics.Bitmap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieImageAsset;

/**
 * Serves an export image asset from the user's layer bitmaps; null lets Lottie read the
 * template's images folder. Video layers reach the drawable through updateBitmap instead.
 */
class SaveImageAssetDelegate implements ImageAssetDelegate {
    final DynamicManager manager;
    /**
     * Must not be null: fetchBitmap reads it without a check.
     */
    final DynamicConfigInfo info;
    final LottieDrawable drawable;
    final long duration;

    SaveImageAssetDelegate(DynamicManager manager, DynamicConfigInfo info, LottieDrawable drawable, long duration) {
        this.manager = manager;
        this.info = info;
        this.drawable = drawable;
        this.duration = duration;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        // A null asset or a config without bitmaps gives null.
        if (asset == null || info.getBitmaps() == null) {
            return null;
        }
        // Looked up by the asset's id; an id with no entry also gives null.
        return info.getBitmaps().get(asset.getId());
    }
}
