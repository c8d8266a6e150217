/*
 * Main-thread handler that shows a video page's play button whenever it gets a message.
 * VideoPreparedListener and VideoCompletionListener send one after the player is prepared or
 * finishes.
 */
package com.melnetor.gallery.imgbrowse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class PlaybackHandler extends Handler {
    final ImgViewPagerAdapter.VideoControl control;
    final ImgViewPagerAdapter adapter;

    PlaybackHandler(ImgViewPagerAdapter.VideoControl control, Looper looper, ImgViewPagerAdapter adapter) {
        super(looper);
        this.control = control;
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        // Skips the update once the adapter that the control holds weakly has been collected.
        if (control.adapterRef == null || control.adapterRef.get() == null) {
            return;
        }
        if (control.controlButton != null) {
            control.controlButton.setVisibility(View.VISIBLE);
        }
    }
}
