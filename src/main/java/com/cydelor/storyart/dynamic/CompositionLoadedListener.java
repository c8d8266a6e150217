/*
 * Puts a loaded composition on its view and plays it at once only when the model view has started.
 */
package com.cydelor.storyart.dynamic;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;

/**
 * Puts a loaded composition on its view and plays it when the model view is already started.
 */
class CompositionLoadedListener implements LottieListener<LottieComposition> {
    final DynamicModelView modelView;
    final LottieAnimationView animationView;

    CompositionLoadedListener(DynamicModelView modelView, LottieAnimationView animationView) {
        this.modelView = modelView;
        this.animationView = animationView;
    }

    @Override
    public void onResult(LottieComposition composition) {
        // Set first, so playAnimation below has content to run.
        animationView.setComposition(composition);
        // When the view has not started, the composition waits for the later start.
        if (modelView.isStarted()) {
            animationView.playAnimation();
        }
    }
}
