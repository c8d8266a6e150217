package com.cydelor.storyart.video;

class RenderFrameTask implements Runnable {
    final VideoEditActity activity;

    RenderFrameTask(VideoEditActity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        if(activity.filterManager != null) {
            // Preset filters get half the slider strength; e.g. 0.8 gives alpha 0.4.
            if(activity.isPresetFilter(activity.filterName)) {
                activity.filterManager.setAlpha(activity.filterStrength / 2.0f);
            } else {
                activity.filterManager.setAlpha(activity.filterStrength);
            }
        }

        activity.videoView.requestRender();
    }
}
