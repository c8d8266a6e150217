/*
 * Once the VideoView's MediaPlayer is ready, stores it on the control so clicks can start and
 * pause it. It then seeks to the start and sends a message so the play button appears.
 */
package com.melnetor.gallery.imgbrowse;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final ImgViewPagerAdapter.VideoControl control;

    VideoPreparedListener(ImgViewPagerAdapter.VideoControl control) {
        this.control = control;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        control.player = mp;
        try {
            control.player.seekTo(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (control.handler != null) {
            control.handler.sendEmptyMessage(0);
        }
    }
}
