/*
 * Applies each frame of a float animation as the view's alpha and keeps the view's animating flag
 * current. It removes itself on the last frame, so animateAlpha can attach a fresh listener for
 * every run.
 */
package com.melnetor.blur.mask;

import android.animation.ValueAnimator;

class BlurMaskAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final BlurMaskView view;

    BlurMaskAnimationListener(BlurMaskView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float percent = animation.getAnimatedFraction();
        float alpha = (float) animation.getAnimatedValue();

        view.setAlpha(alpha);

        // The fraction reaches 1 only on the final frame; earlier frames mark the view as
        // animating so a new run cancels this one first.
        boolean animating = percent < 1.0f;
        if (view.animating && !animating) {
            view.animator.removeUpdateListener(this);
        }
        view.animating = animating;
    }
}
