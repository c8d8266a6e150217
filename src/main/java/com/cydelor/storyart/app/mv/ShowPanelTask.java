/*
 * Makes the music layout visible and slides it up into place from one layout height below over 500
 * ms, keeping the animator on the panel as showAnimator.
 */
package com.cydelor.storyart.app.mv;

import android.animation.ObjectAnimator;
import android.view.View;

class ShowPanelTask implements Runnable {
    final MusicPanal panel;

    ShowPanelTask(MusicPanal panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.musicLayout.setVisibility(View.VISIBLE);
        int height = panel.musicLayout.getHeight();
        panel.showAnimator = ObjectAnimator.ofFloat(panel.musicLayout, "translationY", 1f * height, 0f);
        panel.showAnimator.setDuration(500);
        panel.showAnimator.start();
    }
}
