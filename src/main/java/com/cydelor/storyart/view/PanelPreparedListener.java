/*
 * Runs when the panel's media player is ready. It marks the music as playing and starts the player
 * only if autoStart was set when the listener was made.
 */
package com.cydelor.storyart.view;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PanelPreparedListener implements IMediaPlayer.OnPreparedListener {
    final boolean autoStart;
    final StoryEditPanal panel;
    PanelPreparedListener(StoryEditPanal panel, boolean autoStart) {
        this.panel = panel;
        this.autoStart = autoStart;
    }

    @Override
    public void onPrepared(final IMediaPlayer mp) {
        // musicPlaying is set even when autoStart is false and the player has not started.
        this.panel.musicPlaying = true;
        if (this.panel.musicPlayer != null && this.autoStart) {
            this.panel.musicPlayer.start();
        }
    }
}
