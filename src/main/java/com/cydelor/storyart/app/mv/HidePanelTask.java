/*
 * Slides the music panel's layout down by its own height over 500 ms, keeping the animator on the
 * panel as hideAnimator; HideAnimatorListener then hides the layout when the slide ends.
 */
package com.cydelor.storyart.app.mv;

import android.animation.ObjectAnimator;

class HidePanelTask implements Runnable {
    final MusicPanal panel;

    HidePanelTask(MusicPanal panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        int height = panel.musicLayout.getHeight();
        panel.hideAnimator = ObjectAnimator.ofFloat(panel.musicLayout, "translationY", 0f, 1f * height);
        panel.hideAnimator.setDuration(500);
        panel.hideAnimator.addListener(new HideAnimatorListener(this));
        panel.hideAnimator.start();
    }
}
