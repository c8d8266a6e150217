package com.cydelor.storyart.video;

/**
 * Forwards trim-bar edits to the activity. Every edit pauses playback first.
 */
class SeekBarChangeListener2 implements VideoSeekBar.SeekBarListener {

    final VideoEditActity activity;

    SeekBarChangeListener2(VideoEditActity videoEditActity) {
        this.activity = videoEditActity;
    }

    @Override
    public void onStartTrackingTouch() {
    }

    @Override
    public void onStopTrackingTouch() {
    }

    /**
     * Code 1 tells onClipTimeChanged that the start handle moved. onEndTimeChanged passes 2 for
     * the end handle.
     */
    @Override
    public void onStartTimeChanged(int time) {
        this.activity.pauseVideo();
        this.activity.startTime = time;
        this.activity.videoInfo.setStartTime(this.activity.startTime);
        this.activity.onClipTimeChanged(1);
    }

    @Override
    public void onEndTimeChanged(int time) {
        this.activity.pauseVideo();
        this.activity.endTime = time;
        this.activity.videoInfo.setEndTime(this.activity.endTime);
        this.activity.onClipTimeChanged(2);
    }

    @Override
    public void onProgressChanged(float ratio) {
        // The ratio is kept in lastSeekRatio as well as being sent to the player.
        this.activity.pauseVideo();
        this.activity.lastSeekRatio = ratio;
        this.activity.videoView.seek(ratio);
    }

    @Override
    public void onRangeChanged(int seekDirection, int duration) {
        this.activity.handleRangeChanged(seekDirection, duration);
    }
}
