/*
 * Handles gestures on a text view's body and reports a single tap to the view's
 * textControlListener.
 */
package com.cydelor.storyart.staticmodel;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the text body tells the text listener the view was shown, which opens the text editor.
 */
class TextGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TextDisplayView view;

    TextGestureListener(TextDisplayView view) {
        this.view = view;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (view.textControlListener != null) {
            view.textControlListener.onViewShown(view);
        }
        // Returns true even without a listener, so the tap counts as consumed either way.
        return true;
    }
}
