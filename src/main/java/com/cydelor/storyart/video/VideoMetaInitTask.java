package com.cydelor.storyart.video;

/**
 * Runs on the UI thread after the first frame renders. It copies the player's size and duration
 * into videoInfo and sets the clip range.
 */
class VideoMetaInitTask implements Runnable {

    final RenderStartListener owner;

    VideoMetaInitTask(RenderStartListener renderStartListener) {
        this.owner = renderStartListener;
    }

    @Override
    public void run() {
        this.owner.activity.videoInfo.setVideoWidth(this.owner.activity.videoView.getVideoWidth());
        this.owner.activity.videoInfo.setVideoHeight(this.owner.activity.videoView.getVideoHeight());
        this.owner.activity.videoInfo.setDuration(this.owner.activity.videoView.getVideoDuration());
        // A nonzero activity rotation overrides the orientation stored in videoInfo. Zero keeps
        // the stored orientation.
        this.owner.activity.videoView.setRotation(this.owner.activity.videoInfo.getOrientation());
        if (this.owner.activity.rotation != 0) {
            this.owner.activity.videoView.setRotation(this.owner.activity.rotation);
        }
        this.owner.activity.totalDuration = this.owner.activity.videoView.getVideoDuration();
        // Re-editing keeps the saved clip range. A new edit ends the clip at totalDuration and
        // keeps the current startTime.
        if (this.owner.activity.isReedit) {
            this.owner.activity.startTime = this.owner.activity.videoInfo.getStartTime();
            this.owner.activity.endTime = this.owner.activity.videoInfo.getEndTime();
        } else {
            this.owner.activity.endTime = this.owner.activity.totalDuration;
        }
        // Written back so that videoInfo matches these fields before the layout and time labels
        // refresh.
        this.owner.activity.videoInfo.setStartTime(this.owner.activity.startTime);
        this.owner.activity.videoInfo.setEndTime(this.owner.activity.endTime);
        this.owner.activity.updateVideoLayout();
        this.owner.activity.updateTimeInfo();
    }
}
