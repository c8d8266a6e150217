/*
 * Adapts StaticModelRootView save events to a StoryEditSaver.SaveCallback. A saved file becomes a
 * successful completion, whatever its media type. Failure and progress reach the callback only
 * when reportProgress is true.
 */
package com.cydelor.storyart.activity;

import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.storyart.staticmodel.MediaLayerType;
import com.cydelor.storyart.staticmodel.StaticModelRootView;

class SaveCallbackAdapter implements StaticModelRootView.SaveCallback {
    final StoryEditSaver.SaverBase saver;
    final boolean reportProgress;
    final StoryEditSaver.SaveCallback callback;

    SaveCallbackAdapter(StoryEditSaver.SaverBase saver, boolean reportProgress, StoryEditSaver.SaveCallback saveCallback) {
        this.saver = saver;
        this.reportProgress = reportProgress;
        this.callback = saveCallback;
    }

    /**
     * Start is ignored, so the wrapped callback's onStart is never called from here.
     */
    @Override
    public void start() {
    }

    @Override
    public void onSaved(String filePath, MediaLayerType mediaType) {
        // Reaching onSaved means the file was written, for a still image as for a video.
        this.callback.onComplete(filePath, true);
    }

    @Override
    public void fail() {
        // With reportProgress false, a failure is only logged and the callback hears nothing, not
        // even onComplete.
        if (this.reportProgress) {
            this.callback.onFail();
        }
        BZLogUtil.d("StoryEditSaverManager", "save fail");
    }

    @Override
    public void progress(float progressValue) {
        if (this.reportProgress) {
            this.callback.onProgress(progressValue);
        }
    }
}
