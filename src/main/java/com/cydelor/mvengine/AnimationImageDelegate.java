/*
 * Supplies bitmaps for Lottie image assets by looking up each asset's id in the owning
 * AnimationView's imageMap; it keeps no state of its own.
 */
package com.cydelor.mvengine;

import android.graphics.Bitmap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

class AnimationImageDelegate implements ImageAssetDelegate {

    final AnimationView animationView;

    AnimationImageDelegate(AnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        return animationView.imageMap.get(asset.getId());
    }

}
