package com.cydelor.storyart.view;

import android.animation.ObjectAnimator;

/**
 * Slides the StoryEditPanal music layout down by its own height over 500 ms, keeping the animator
 * in musicPanelAnimator; a SlideOutAnimatorListener hides the layout when the animation ends.
 */
class SlideInTask implements Runnable {

    final StoryEditPanal panel;

    SlideInTask(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        int height = panel.musicLayout.getHeight();
        // From translationY 0 down to the layout height, e.g. 0 to 600 px.
        panel.musicPanelAnimator = ObjectAnimator.ofFloat(panel.musicLayout, "translationY", 0, height * 1f);
        panel.musicPanelAnimator.setDuration(500);
        panel.musicPanelAnimator.addListener(new SlideOutAnimatorListener(this));
        panel.musicPanelAnimator.start();
    }
}
