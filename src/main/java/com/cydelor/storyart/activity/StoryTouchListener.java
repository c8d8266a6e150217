/*
 * Touch listener that consumes every touch while the edit panel is missing; otherwise the result
 * is whether the panel dismissed the music panel for that touch point.
 */
package com.cydelor.storyart.activity;

import android.view.MotionEvent;
import android.view.View;

class StoryTouchListener implements View.OnTouchListener {

    final StoryEditActivity activity;

    StoryTouchListener(StoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return this.activity.storyEditPanel == null || this.activity.storyEditPanel.dismissMusicPanelOnTouch(event.getX(), event.getY());
    }
}
