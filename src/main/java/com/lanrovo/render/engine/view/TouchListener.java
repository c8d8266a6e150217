/*
 * Returning false marks every touch as not consumed, so Android keeps passing it on; the stored
 * view is never read here.
 */
package com.lanrovo.render.engine.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the render surface; the surface takes no gestures itself, so touches pass on
 * to the views behind it.
 */
class TouchListener implements View.OnTouchListener {
    final FilterView view;

    TouchListener(FilterView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
