package com.cydelor.storyart.view;

import android.animation.ObjectAnimator;
import android.view.View;

import com.cydelor.storyart.config.StoryPreferences;

/**
 * Same as showing the music icon, but for StoryEditPanal: hides the "new" badge and saves the flag
 * as false, then makes the music layout visible and slides it up from one layout height below over
 * 500 ms, keeping the animator in the panel's colorPanelAnimator field.
 */
class ShowMusicPanelTask implements Runnable {

    final StoryEditPanal panel;

    ShowMusicPanelTask(StoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.musicNewBadge.getVisibility() == View.VISIBLE) {
            panel.musicNewBadge.setVisibility(View.GONE);
            StoryPreferences.getInstance().putBooleanValue("editor_music_icon_new_flag", false);
        }

        panel.musicLayout.setVisibility(View.VISIBLE);
        // Height read after making the layout visible, e.g. 600 px animates translationY from 600
        // to 0.
        int height = panel.musicLayout.getHeight();
        panel.colorPanelAnimator = ObjectAnimator.ofFloat(panel.musicLayout, "translationY", height * 1f, 0);
        panel.colorPanelAnimator.setDuration(500);
        panel.colorPanelAnimator.start();
    }
}
