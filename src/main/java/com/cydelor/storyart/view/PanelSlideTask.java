/*
 * Runnable that builds and starts a fresh half-second translation animator on every run. It
 * attaches a listener that holds this task, so the listener can reach the panel.
 */
package com.cydelor.storyart.view;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides a panel down by its own height; PanelAnimatorListener hides it when the slide ends.
 */
class PanelSlideTask implements Runnable {

    final View panel;

    PanelSlideTask(View panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // The height is read at run time, so the task must run after layout. A panel of height 0
        // slides no distance.
        ObjectAnimator animator = ObjectAnimator.ofFloat(panel, "translationY", 0, panel.getHeight() * 1f);
        animator.setDuration(500);
        animator.addListener(new PanelAnimatorListener(this));
        animator.start();
    }
}
