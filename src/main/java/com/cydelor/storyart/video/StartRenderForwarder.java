/*
 * Passes the video view's start-render event to the manager's playback listener and then its
 * render listener, skipping whichever one is null.
 */
package com.cydelor.storyart.video;

import com.cydelor.bzmedia.widget.BZVideoView2;

class StartRenderForwarder implements BZVideoView2.OnStartRenderListener {
    final VideoManager owner;

    StartRenderForwarder(VideoManager owner) {
        this.owner = owner;
    }

    @Override
    public void onStartRender() {
        if (owner.playbackListener != null) {
            owner.playbackListener.onStartRender();
        }

        if (owner.renderListener != null) {
            owner.renderListener.onStartRender();
        }
    }
}
