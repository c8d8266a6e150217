/*
 * One listener per slide direction of the discount card: enter is true for slide-in and false for
 * slide-out.
 */
package com.cydelor.storyart.store;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the discount overlay once its card has slid out; the enter animation leaves it open.
 */
class SlideAnimatorListener extends AnimatorListenerAdapter {
    final SubscribeActivity activity;
    final boolean enter;

    SlideAnimatorListener(SubscribeActivity activity, boolean enter) {
        this.activity = activity;
        this.enter = enter;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also fires after a cancel, so a cancelled slide-out still closes the
        // overlay.
        if (!enter) {
            activity.toggleDiscount(false);
        }
    }
}
