/*
 * Save callback for NewStoryEditActivity. It shows progress on start and posts each failure,
 * progress update and completion to the activity's handler, so that work runs through that handler
 * rather than on the calling thread. Type and title are kept for the share step in
 * ExportFileRunnable.
 */
package com.cydelor.storyart.activity;

class EditSaveCallback implements StoryEditSaver.SaveCallback {
    final NewStoryEditActivity activity;
    final int type;
    final String title;

    EditSaveCallback(NewStoryEditActivity activity, int type, String title) {
        this.activity = activity;
        this.type = type;
        this.title = title;
    }



    @Override
    public void onStart() {
        this.activity.showProgress();
    }

    @Override
    public void onFail() {
        this.activity.handler.post(new CancelResetTask(this));
    }

    public void restartEditor() {
        this.activity.dismissProgress();
    }

    @Override
    public void onProgress(float progress) {
        this.activity.handler.post(new ProgressUpdater(this, progress));
    }

    @Override
    public void onComplete(String path, boolean success) {
        this.activity.handler.post(new ExportFileRunnable(this, success, path));
    }
}
