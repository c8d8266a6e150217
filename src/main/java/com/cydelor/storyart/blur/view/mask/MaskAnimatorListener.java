/*
 * Copies each animated value into the view's alpha and stores in view.animating whether the
 * animation is still running; on its final frame it removes itself from the shared animator so a
 * later start adds just one listener.
 */
package com.cydelor.storyart.blur.view.mask;

import android.animation.ValueAnimator;

class MaskAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final BlurMaskView view;

    MaskAnimatorListener(BlurMaskView v) {
        view = v;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        float alpha = (float) valueAnimator.getAnimatedValue();
        view.setAlpha(alpha);

        boolean isAnimating = fraction < 1.0f;
        if (view.animating && !isAnimating) {
            view.animator.removeUpdateListener(this);
        }
        view.animating = isAnimating;
    }
}
