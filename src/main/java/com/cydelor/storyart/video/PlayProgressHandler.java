/*
 * Listener that moves the timeline seek bar with the player's fractional progress and pauses
 * playback near the trim end.
 */
package com.cydelor.storyart.video;

import com.cydelor.bzmedia.widget.BZVideoView2;

class PlayProgressHandler implements BZVideoView2.OnPlayProgressListener{
    final VideoEditActity activity;

    PlayProgressHandler(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void onPlayProgress(float progress) {
        if (activity.endTime != 0 && activity.totalDuration != 0) {
            // endPos stops 300 ms early: endTime 10000 and totalDuration 20000 give (10000 - 300)
            // / 20000 = 0.485.
            float endPos = (activity.endTime - 300.0f) / activity.totalDuration;
            activity.timelineSeekBar.setVideoPlayProgress((int) (activity.totalDuration * progress));
            //播放进度超过裁剪时间，暂停播放。
            if (progress >= endPos || (progress > 0.98)) {
                activity.timelineSeekBar.setVideoPlayProgress((int) activity.totalDuration);
                activity.pauseVideo();
                // After pausing, the player is sent to position 1 and the bar shows the full
                // duration.
                activity.seekToPosition(1);
            }
        }

    }
}
