package com.cydelor.storyart.video;

/**
 * Forwards trim-bar edits to the activity. Every edit pauses playback first.
 */
class SeekBarChangeListener2 implements VideoSeekBar.ScrollListener {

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
     * Code 1 tells seekToPosition that the start handle moved. onEndTimeChanged passes 2 for
     * the end handle.
     */
    @Override
    public void onStartTimeChanged(int time) {
        this.activity.pauseVideo();
        this.activity.startTime = time;
        this.activity.mVideoInfo.setStartTime(this.activity.startTime);
        this.activity.seekToPosition(1);
    }

    @Override
    public void onEndTimeChanged(int time) {
        this.activity.pauseVideo();
        this.activity.endTime = time;
        this.activity.mVideoInfo.setEndTime(this.activity.endTime);
        this.activity.seekToPosition(2);
    }

    @Override
    public void onProgressChanged(float ratio) {
        // The ratio is kept in lastSeekRatio as well as being sent to the player.
        this.activity.pauseVideo();
        this.activity.lastSeekRatio = ratio;
        this.activity.videoView.seek(ratio);
    }

    @Override
    public void onRangeChanged(int width, int height) {
        // A new bar size: the bar places its handles again from the saved range itself.
    }
}
