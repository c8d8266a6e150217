/*
 * Ties an AnimationView to its animator's callbacks and decides what happens at each end. A
 * natural end restarts the view when its loop flag is set and pauses it otherwise.
 */
package com.cydelor.mvengine;

import android.animation.Animator;

/**
 * Watches the Lottie animation: at its natural end it starts everything over when looping, else
 * pauses. A cancel (restart, release) also ends the animator and is ignored.
 */
class AnimatorEndListener implements Animator.AnimatorListener {

    final AnimationView animationView;
    /**
     * True from a cancel until the end callback that follows it, because an Animator reports
     * onAnimationEnd after a cancel too. It is reset on every start, so an old cancel cannot
     * swallow a later natural end.
     */
    private boolean cancelled;

    AnimatorEndListener(AnimationView animationView) {
        this.animationView = animationView;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        cancelled = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) {
            cancelled = false;
            return;
        }
        if (animationView.loop) {
            animationView.restart();
        } else {
            animationView.pause();
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
