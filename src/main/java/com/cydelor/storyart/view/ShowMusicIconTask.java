/*
 * Clears the music "new" badge if it is still visible and saves the flag as false in preferences,
 * then shows the music layout and slides it up from one layout height below into place over 500
 * ms. The animator is kept on the panel in showMusicAnimator.
 */
package com.cydelor.storyart.view;

import android.animation.ObjectAnimator;
import android.view.View;

import com.cydelor.storyart.config.StoryPreferences;

class ShowMusicIconTask implements Runnable {

    final NewStoryEditPanal panel;

    ShowMusicIconTask(NewStoryEditPanal panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        if (panel.musicPanelNewBadge.getVisibility() == View.VISIBLE) {
            panel.musicPanelNewBadge.setVisibility(View.GONE);
            StoryPreferences.getInstance().putBooleanValue("editor_music_icon_new_flag", false);
        }

        panel.musicLayout.setVisibility(View.VISIBLE);
        // E.g. a height of 600 px starts the layout at translationY 600 and ends at 0; a height of
        // 0 gives no visible slide.
        int height = panel.musicLayout.getHeight();
        panel.showMusicAnimator = ObjectAnimator.ofFloat(panel.musicLayout, "translationY", height * 1f, 0);
        panel.showMusicAnimator.setDuration(500);
        panel.showMusicAnimator.start();
    }
}
