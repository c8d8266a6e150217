/*
 * Passes the video view's prepared event to the manager's playback listener and then its render
 * listener, skipping whichever one is null.
 */
package com.cydelor.storyart.video;

import com.cydelor.bzmedia.widget.BZVideoView2;

class PreparedForwarder implements BZVideoView2.OnPreparedListener {
    final VideoManager owner;

    PreparedForwarder(VideoManager owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared() {
        if (owner.playbackListener != null) {
            owner.playbackListener.onPrepared();
        }
        if (owner.renderListener != null) {
            owner.renderListener.onPrepared();
        }
    }
}
