/*
 * Forwards an animation repeat to the model view's listener.
 */
package com.cydelor.storyart.dynamic;

/**
 * Passes a Lottie repeat on to the model view's listener, on the UI thread, with a null animator
 * as checkPlaybackFinished does.
 */
class AnimationRepeatRunnable implements Runnable {
    final DynamicModelView modelView;

    AnimationRepeatRunnable(DynamicModelView modelView) {
        this.modelView = modelView;
    }

    @Override
    public void run() {
        // Read at run time; a listener removed after posting is skipped.
        if (modelView.animatorListener != null) {
            modelView.animatorListener.onAnimationRepeat(null);
        }
    }
}
