/*
 * Runs after the music layout's slide-out animation ends and makes that layout invisible, reaching
 * it through listener, task and panel.
 */
package com.cydelor.storyart.view;

import android.view.View;

class HideMusicPanelTask implements Runnable {

    final SlideOutAnimatorListener listener;

    HideMusicPanelTask(SlideOutAnimatorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.task.panel.musicLayout.setVisibility(View.INVISIBLE);
    }
}
