/*
 * Runnable that pushes the activity's vignetteStrength into its filterManager, when one exists,
 * and then asks the video view to re-render.
 */
package com.cydelor.storyart.video;

class ApplyAdjustTask implements Runnable {
    final VideoEditActity activity;

    ApplyAdjustTask(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        if (activity.filterManager != null) {
            activity.filterManager.setStrength(activity.vignetteStrength);
        }

        activity.videoView.requestRender();
    }
}
