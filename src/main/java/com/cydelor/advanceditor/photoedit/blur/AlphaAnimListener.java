/*
 * Copies each animated alpha value onto the mask view, and keeps the view's animating flag true
 * until the animation fraction reaches 1.
 */
package com.cydelor.advanceditor.photoedit.blur;

import android.animation.ValueAnimator;

class AlphaAnimListener implements ValueAnimator.AnimatorUpdateListener {

    final BlurMaskView view;

    AlphaAnimListener(BlurMaskView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = animation.getAnimatedFraction();
        view.animating = value < 1f;
        float alpha = (float) animation.getAnimatedValue();
        view.setAlpha(alpha);
    }
}
