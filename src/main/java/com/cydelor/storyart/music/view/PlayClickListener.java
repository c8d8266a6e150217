package com.cydelor.storyart.music.view;

import android.view.View;

/**
 * Play button handler.
 */
class PlayClickListener implements View.OnClickListener {

    final MusicAdjustView adjustView;

    /**
     * Delegates click events to the parent MusicAdjustView implementation.
     */
    PlayClickListener(MusicAdjustView adjustView) {
        this.adjustView = adjustView;
    }

    /**
     * Requests the parent view to toggle playback.
     */
    @Override
    public void onClick(View v) {
        this.adjustView.togglePlay();
    }
}
