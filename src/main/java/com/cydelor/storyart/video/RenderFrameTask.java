/*
 * Runnable that applies the activity's current filterAlpha() to the filterManager, when one
 * exists, and requests a new render.
 */
package com.cydelor.storyart.video;

class RenderFrameTask implements Runnable {
    final VideoEditActity activity;

    RenderFrameTask(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        if(activity.filterManager != null) {
            activity.filterManager.setAlpha(activity.filterAlpha());
        }

        activity.videoView.requestRender();
    }
}
