/*
 * On a playback error, stops the control's VideoView and returns true, telling the platform the
 * error is handled so no completion callback follows.
 */
package com.melnetor.gallery.imgbrowse;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final ImgViewPagerAdapter.VideoControl control;

    VideoErrorListener(ImgViewPagerAdapter.VideoControl control) {
        this.control = control;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        control.videoView.stopPlayback();
        return true;
    }
}
