package com.cydelor.storyart.music.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Drives playback state from the 15-second progress animation.
 */
class PlayAnimatorListener extends AnimatorListenerAdapter {

    final MusicAdjustView adjustView;

    /**
     * Creates a listener tied to the enclosing MusicAdjustView instance.
     */
    PlayAnimatorListener(MusicAdjustView adjustView) {
        this.adjustView = adjustView;
    }

    /**
     * Resets the playback state when the animation runs to its end without playback having been stopped.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // An end caused by a pause or stop leaves the state alone; only a natural end triggers the
        // full reset.
        if (!adjustView.stopped) {
            adjustView.animating = false;
            adjustView.playTime = 15000L;
            adjustView.onPlayFinished();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    /**
     * Shows the progress indicator and marks the animation as running.
     */
    @Override
    public void onAnimationStart(Animator animation) {
        adjustView.waveAnimView.setVisibility(View.VISIBLE);
        adjustView.animating = true;
    }
}
