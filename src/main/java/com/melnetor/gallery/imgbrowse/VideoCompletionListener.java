/*
 * When a video ends, rewinds the control's player to the start and sends an empty message so
 * PlaybackHandler shows the play button again. Seek errors are printed and ignored.
 */
package com.melnetor.gallery.imgbrowse;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final ImgViewPagerAdapter.VideoControl control;

    VideoCompletionListener(ImgViewPagerAdapter.VideoControl control) {
        this.control = control;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            if (control.player != null) {
                control.player.seekTo(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (control.handler != null) {
            control.handler.sendEmptyMessage(0);
        }
    }
}
