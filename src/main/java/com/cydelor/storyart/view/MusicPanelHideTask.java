/*
 * Runnable that starts the music panel's slide-out and acts as its own animator listener, so the
 * same object finishes the job when the slide ends.
 */
package com.cydelor.storyart.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Slides the music layout down by its own height, then hides it; INVISIBLE keeps its size, so the
 * next slide-in can read the height.
 */
class MusicPanelHideTask extends AnimatorListenerAdapter implements Runnable {
    final NewStoryEditPanal panel;

    MusicPanelHideTask(NewStoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        // The height is read when the task runs, not when it is built. An unmeasured layout has
        // height 0 and would not move.
        int height = panel.musicLayout.getHeight();
        // The animator is kept on the panel rather than in a local, and it replaces any earlier
        // reference there.
        panel.hideMusicAnimator = ObjectAnimator.ofFloat(panel.musicLayout, "translationY", 0, height * 1f);
        panel.hideMusicAnimator.setDuration(500);
        panel.hideMusicAnimator.addListener(this);
        panel.hideMusicAnimator.start();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        panel.musicLayout.setVisibility(View.INVISIBLE);
    }
}
