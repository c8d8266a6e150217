/*
 * Starts the adapter's shared player as soon as the loaded Lottie composition is ready, so
 * playPreview does not have to wait for loading.
 */
package com.cydelor.storyart.adapter;

import com.airbnb.lottie.LottieComposition;
import com.cydelor.mvengine.AnimationView;

class MvPreparedListener implements AnimationView.OnPreparedListener {
    final MvAdapter adapter;

    MvPreparedListener(MvAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPrepared(LottieComposition composition) {
        this.adapter.animationView.play();
    }
}
