package com.cydelor.storyart.view;

import android.view.animation.Animation;

/**
 * Listener of the panels' slide-in animation; the panel is already visible when it starts, so
 * nothing is left to do at its end.
 */
class OpenAnimListener implements Animation.AnimationListener {
    final StoryEditPanal panel;

    OpenAnimListener(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
