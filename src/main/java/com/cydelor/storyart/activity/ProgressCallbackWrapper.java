/*
 * Wraps a save callback for a StaticModelRootView. Start and progress pass straight through, while
 * failure and completion also refresh the view's layout.
 */
package com.cydelor.storyart.activity;

import android.content.Context;

import com.cydelor.storyart.staticmodel.StaticModelRootView;

class ProgressCallbackWrapper implements StoryEditSaver.SaveCallback {
    final StoryEditSaver saver;
    final StoryEditSaver.SaveCallback callback;
    final StaticModelRootView view;
    final Context context;

    ProgressCallbackWrapper(StoryEditSaver saver, StoryEditSaver.SaveCallback saveCallback, StaticModelRootView view, Context context) {
        this.saver = saver;
        this.callback = saveCallback;
        this.view = view;
        this.context = context;
    }


    @Override
    public void onStart() {
        this.callback.onStart();
    }

    @Override
    public void onFail() {
        this.callback.onFail();
        this.view.refreshLayout();
    }

    @Override
    public void onProgress(float progress) {
        this.callback.onProgress(progress);
    }

    @Override
    public void onComplete(String path, boolean success) {
        // On completion the layout is refreshed and a SaveCompleteRunnable is queued on the view
        // before the wrapped callback is told, so that runnable runs later from the view's queue,
        // not inside this call.
        this.view.refreshLayout();
        this.view.post(new SaveCompleteRunnable(this, path));
        this.callback.onComplete(path, success);
    }
}
