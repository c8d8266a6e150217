/*
 * Runs after the hide animation ends and makes the music panel's layout INVISIBLE, reaching the
 * panel through the listener's hide task.
 */
package com.cydelor.storyart.app.mv;

import android.view.View;

class HidePanelEndTask implements Runnable {
    final HideAnimatorListener animatorListener;

    HidePanelEndTask(HideAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    @Override
    public void run() {
        animatorListener.hideTask.panel.musicLayout.setVisibility(View.INVISIBLE);
    }
}
