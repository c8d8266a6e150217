/*
 * Resolves Lottie image assets against the image map held by a DynamicConfigInfo and returns the
 * bitmap stored under each asset's id, or null when there is nothing to return.
 */
package com.cydelor.mvengine;

import android.graphics.Bitmap;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.mvengine.bean.DynamicConfigInfo;

import java.util.HashMap;

class DynamicImageDelegate implements ImageAssetDelegate {

    final AnimationView animationView;
    final DynamicConfigInfo info;

    DynamicImageDelegate(AnimationView animationView, DynamicConfigInfo info) {
        this.animationView = animationView;
        this.info = info;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        final Bitmap bitmap;
        // A null asset or id is logged and answered with null before the map is touched.
        if (null == asset || null == asset.getId()) {
            bitmap = null;
            BZLogUtil.e("AnimationView", "null==asset||null==asset.getId()");
            return bitmap;
        }

        final HashMap<String, Bitmap> map = info.getImageMap();
        // A missing map or an id the map lacks falls through to the null return below.
        if (null != map && map.containsKey(asset.getId())) {
            bitmap = map.get(asset.getId());
            return bitmap;
        }

        bitmap = null;
        return bitmap;
    }

}
