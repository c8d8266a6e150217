/*
 * Receives save callbacks and moves UI work onto the manager's handler. Progress becomes an
 * ExportProgressRunnable, failure becomes a SaveFailRunnable, and success becomes a
 * SaveSuccessRunnable. Success also requests a re-render and, unless the dialog was dismissed,
 * posts the caller's onDone.
 */
package com.cydelor.storyart.video;

import android.graphics.Bitmap;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;

class SaveActionListener implements BZMedia.OnActionListener {
    final VideoManager owner;
    final Bitmap bitmap;
    final Runnable onDone;

    SaveActionListener(VideoManager owner, Bitmap bitmap, Runnable onDone) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.onDone = onDone;
    }

    @Override
    public void fail() {
        owner.handler.post(new SaveFailRunnable(this));
        BZLogUtil.d("VideoManager", "save fail");
    }

    @Override
    public void progress(float progress) {
        BZLogUtil.v("VideoManager", "save progress=" + progress);
        owner.handler.post(new ExportProgressRunnable(this, progress));
    }

    @Override
    public void success() {
        BZLogUtil.d("VideoManager", "save success");
        owner.handler.post(new SaveSuccessRunnable(this));
        owner.requestRenderVideos();

        // onDone is posted after the success runnable on the same handler, so it runs once the
        // dialog is already cancelled.
        if (onDone != null && !owner.dialogDismissed) {
            owner.handler.post(onDone);
        }
    }
}
