/*
 * Starts the music panel's player once it is prepared, but only when built with autoPlay true; if
 * the panel's player is already null, nothing happens.
 */
package com.cydelor.storyart.app.mv;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlayerPreparedListener implements tv.danmaku.ijk.media.player.IMediaPlayer.OnPreparedListener {
    final boolean autoPlay;
    final MusicPanal panel;

    PlayerPreparedListener(MusicPanal panel, boolean autoPlay) {
        this.panel = panel;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (panel.player != null && autoPlay) {
            panel.player.start();
        }
    }
}
