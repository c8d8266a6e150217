/*
 * Puts a loaded composition on its Lottie view and plays it only when the preview is already
 * playing.
 */
package com.cydelor.storyart.dynamic;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

/**
 * Installs a loaded composition, plays it when the preview is already playing, then runs the
 * optional callback.
 */
class CompositionListener implements LottieListener<LottieComposition> {
    final NewDynamicModelView view;
    final LottieAnimationView lottieView;
    final Runnable callback;

    CompositionListener(NewDynamicModelView view, LottieAnimationView lottieView, Runnable callback) {
        this.view = view;
        this.lottieView = lottieView;
        this.callback = callback;
    }

    @Override
    public void onResult(LottieComposition result) {
        // The composition is set before play and callback, so both act on the new content.
        lottieView.setComposition(result);
        // When the preview is paused the composition waits until playback begins.
        if (view.isPlaying()) {
            lottieView.playAnimation();
        }
        // The callback is optional; null skips it.
        if (callback != null) {
            callback.run();
        }
    }
}
