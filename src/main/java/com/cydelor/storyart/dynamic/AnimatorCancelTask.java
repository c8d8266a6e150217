/*
 * A Runnable that, when run, reports the given animator as cancelled to the view's
 * animatorListener if one is set. It then stops the dynamic animation on every TextDisplayView in
 * the view's list.
 */
package com.cydelor.storyart.dynamic;

import android.animation.Animator;

import com.cydelor.storyart.staticmodel.TextDisplayView;

class AnimatorCancelTask implements Runnable {
    final NewDynamicModelView view;
    final Animator animator;

    AnimatorCancelTask(NewDynamicModelView view, Animator animator) {
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void run() {
        if (view.animatorListener != null) {
            view.animatorListener.onAnimationCancel(animator);
        }
        for (TextDisplayView textDisplayView : view.textDisplayViews) {
            textDisplayView.stopDynamicAnimation();
        }
    }
}
