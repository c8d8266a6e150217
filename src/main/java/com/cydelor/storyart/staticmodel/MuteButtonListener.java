/*
 * On tap, flips the owner's mute flag and icon and reports the new state, but only when a listener
 * is set. Either way, the tap shows the controls again.
 */
package com.cydelor.storyart.staticmodel;

import android.view.View;

import com.cydelor.storyart.R;

class MuteButtonListener implements View.OnClickListener {
    final ControlView owner;

    MuteButtonListener(ControlView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.listener != null) {
            owner.videoMuted = !owner.videoMuted;
            owner.listener.onVideoMuteChanged(owner.videoMuted);
            owner.muteButton.setImageResource(owner.videoMuted ? R.drawable.video_mute : R.drawable.video_unmute);
        }
        owner.setControlViewVisibility(true); //点击muteButton，影象控制选项会再次显示
    }
}
