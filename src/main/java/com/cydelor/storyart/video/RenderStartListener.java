package com.cydelor.storyart.video;

import com.cydelor.bzmedia.widget.BZVideoView2;

class RenderStartListener implements BZVideoView2.OnStartRenderListener {

    final VideoEditActity activity;

    RenderStartListener(VideoEditActity videoEditActity) {
        this.activity = videoEditActity;
    }

    /**
     * hideTranscodeDialog is called right after posting, so it may run before the metadata task
     * does.
     */
    @Override
    public void onStartRender() {
        this.activity.runOnUiThread(new VideoMetaInitTask(this));
        this.activity.hideTranscodeDialog();
    }
}
