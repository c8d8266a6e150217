package com.cydelor.mvengine;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

/**
 * Installs a loaded composition on the Lottie view and marks the owning view prepared.
 */
class CompositionListener implements LottieListener<LottieComposition> {

    final AnimationView animationView;
    final LottieAnimationView lottieView;

    CompositionListener(AnimationView animationView, LottieAnimationView lottieView) {
        this.animationView = animationView;
        this.lottieView = lottieView;
    }

    @Override
    public void onResult(LottieComposition result) {
        lottieView.setComposition(result);
        animationView.applyComposition(result);
        // Set only after applyComposition, so play below sees a composition already in place.
        animationView.prepared = true;
        // Playback starts here only if play was asked for before the load and is not running yet.
        if (animationView.ready && !animationView.playing) {
            animationView.play();
        }

        // The listener is told after the prepared state and any resume are set.
        if (animationView.preparedListener != null) {
            animationView.preparedListener.onPrepared(result);
        }
    }

}
