/*
 * Forwards a cancel from the animator to the model view's listener.
 */
package com.cydelor.storyart.dynamic;

import android.animation.Animator;

/**
 * Passes a Lottie cancel on to the model view's listener, on the UI thread.
 */
class AnimationCancelRunnable implements Runnable {
    final DynamicModelView modelView;
    final Animator animation;

    AnimationCancelRunnable(DynamicModelView modelView, Animator animation) {
        this.modelView = modelView;
        this.animation = animation;
    }

    @Override
    public void run() {
        // The listener is read when the runnable runs, not when it is posted, so one cleared in
        // between receives nothing.
        if (modelView.animatorListener != null) {
            modelView.animatorListener.onAnimationCancel(animation);
        }
    }
}
