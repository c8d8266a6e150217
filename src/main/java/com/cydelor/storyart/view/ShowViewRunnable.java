/*
 * Shows the panel's sticker control panel. It reaches the panel through the FadeAnimationListener
 * that created it.
 */
package com.cydelor.storyart.view;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final FadeAnimationListener outer;
    ShowViewRunnable(FadeAnimationListener listener) {
        this.outer = listener;
    }

    @Override
    public void run() {
        this.outer.panel.stickControlPanel.setVisibility(View.VISIBLE);
    }
}
