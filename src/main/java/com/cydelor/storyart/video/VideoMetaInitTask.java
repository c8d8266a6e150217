/*
 * Runs on the UI thread after rendering starts, posted by RenderStartListener. It copies the
 * view's video width, height and duration into mVideoInfo, sets the view's rotation, fixes the
 * trim range, then refreshes the layout and the time text.
 */
package com.cydelor.storyart.video;

class VideoMetaInitTask implements Runnable {

    final RenderStartListener owner;

    VideoMetaInitTask(RenderStartListener renderStartListener) {
        this.owner = renderStartListener;
    }

    @Override
    public void run() {
        this.owner.activity.mVideoInfo.setVideoWidth(this.owner.activity.videoView.getVideoWidth());
        this.owner.activity.mVideoInfo.setVideoHeight(this.owner.activity.videoView.getVideoHeight());
        this.owner.activity.mVideoInfo.setDuration(this.owner.activity.videoView.getVideoDuration());
        // The file's orientation is applied first and is replaced by the activity's rotation when
        // that is non-zero.
        this.owner.activity.videoView.setRotation(this.owner.activity.mVideoInfo.getOrientation());
        if (this.owner.activity.rotation != 0) {
            this.owner.activity.videoView.setRotation(this.owner.activity.rotation);
        }
        this.owner.activity.totalDuration = this.owner.activity.videoView.getVideoDuration();
        // When re-editing, the saved range is restored; otherwise the end moves to the full
        // duration and the start stays as it is, and both are then written back.
        if (this.owner.activity.isReedit) {
            this.owner.activity.startTime = this.owner.activity.mVideoInfo.getStartTime();
            this.owner.activity.endTime = this.owner.activity.mVideoInfo.getEndTime();
        } else {
            this.owner.activity.endTime = this.owner.activity.totalDuration;
        }
        this.owner.activity.mVideoInfo.setStartTime(this.owner.activity.startTime);
        this.owner.activity.mVideoInfo.setEndTime(this.owner.activity.endTime);
        this.owner.activity.updateVideoLayout();
        this.owner.activity.updateTimeInfo();
    }
}
