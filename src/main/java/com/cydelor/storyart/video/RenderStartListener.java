package com.cydelor.storyart.video;

import com.cydelor.bzmedia.widget.BZVideoView2;

class RenderStartListener implements BZVideoView2.OnStartRenderListener {

    final VideoEditActity activity;

    RenderStartListener(VideoEditActity videoEditActity) {
        this.activity = videoEditActity;
    }

    /**
     * Called on the render thread after the first frame (without a surface: once prepared):
     * applies the starting filter, reads the video's size and duration on the UI thread and takes
     * the loading dialog away.
     */
    @Override
    public void onStartRender() {
        this.activity.applyDefaultFilter();
        this.activity.runOnUiThread(new VideoMetaInitTask(this));
        this.activity.dismissLoading();
    }
}
