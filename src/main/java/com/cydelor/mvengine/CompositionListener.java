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
        // Set only after applyComposition, so resume below sees a composition already in place.
        animationView.prepared = true;
        // Playback starts here only if the view was already marked ready and is not playing yet.
        if (animationView.ready && !animationView.playing) {
            animationView.resume();
        }

        // The listener is told after the prepared state and any resume are set.
        if (animationView.preparedListener != null) {
            animationView.preparedListener.onCompositionLoaded(result);
        }
    }

}
