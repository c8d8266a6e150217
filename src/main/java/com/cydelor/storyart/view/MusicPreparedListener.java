/*
 * Prepared callback for the panel's media player. Whether to autoplay is fixed per listener
 * instance.
 */
package com.cydelor.storyart.view;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Marks the panel's player prepared and starts it when autoPlay was asked for.
 */
class MusicPreparedListener implements IMediaPlayer.OnPreparedListener {
    final NewStoryEditPanal panel;
    final boolean autoPlay;

    MusicPreparedListener(NewStoryEditPanal panel, boolean autoPlay) {
        this.panel = panel;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // The flag is set before the null check, so it turns true even if the player field has
        // been cleared meanwhile.
        panel.mediaPrepared = true;
        if (panel.mediaPlayer != null && autoPlay) {
            panel.mediaPlayer.start();
        }
    }
}
