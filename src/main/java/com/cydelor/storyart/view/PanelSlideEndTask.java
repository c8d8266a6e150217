/*
 * Runnable that reaches the sliding view through the listener's host and changes only its
 * visibility, leaving its translation as the slide left it.
 */
package com.cydelor.storyart.view;

import android.view.View;

/**
 * Hides the panel once its slide has ended.
 */
class PanelSlideEndTask implements Runnable {

    final PanelAnimatorListener listener;

    PanelSlideEndTask(PanelAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // INVISIBLE keeps the panel's size, so the next slide-in can still read its height.
        listener.host.panel.setVisibility(View.INVISIBLE);
    }
}
