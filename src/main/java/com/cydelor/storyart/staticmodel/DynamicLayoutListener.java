/*
 * Bridges the animation library's callbacks to the text view, asking for one redraw per callback.
 */
package com.cydelor.storyart.staticmodel;

import com.app.dynamictextlib.animations.AnimationCallback;

/**
 * Redraws the text view for each new animator frame and once more when the animation is
 * cancelled.
 */
class DynamicLayoutListener implements AnimationCallback {
    final TextDisplayView view;

    DynamicLayoutListener(TextDisplayView view) {
        this.view = view;
    }

    @Override
    public void onRedraw() {
        // postInvalidate works from any thread, unlike invalidate, so it stays correct whichever
        // thread the animator calls from.
        view.postInvalidate();
    }

    @Override
    public void onCancel() {
        view.postInvalidate();
    }
}
