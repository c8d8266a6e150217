/*
 * Passes each touch's coordinates to the edit panel's music touch handling and returns its result;
 * without an edit panel it returns true, which consumes the touch anyway.
 */
package com.cydelor.storyart.activity;

import android.view.MotionEvent;
import android.view.View;

class TouchDispatchListener implements View.OnTouchListener {
    final NewStoryEditActivity activity;

    TouchDispatchListener(NewStoryEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.activity.editPanel != null) {
            return this.activity.editPanel.dispatchMusicTouch(motionEvent.getX(), motionEvent.getY());
        }
        return true;
    }
}
