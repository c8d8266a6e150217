/*
 * When run, invalidates the activity's sticker view so it redraws; stickerView must be non-null at
 * that point.
 */
package com.cydelor.storyart.activity;

class EditorResumeRunnable implements Runnable {
    final StoryEditActivity activity;

    EditorResumeRunnable(StoryEditActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        this.activity.stickerView.invalidate();
    }
}
