/*
 * Moves save callbacks onto the activity's UI thread by posting one runnable per call: failure
 * closes the export dialog, progress updates it, and success runs SaveSuccessRunnable with the
 * stored output path and optional completion callback.
 */
package com.cydelor.storyart.dynamic;

import com.cydelor.bzmedia.BZMedia;
import com.cydelor.bzmedia.utils.BZLogUtil;

class SaveActionListener implements BZMedia.OnActionListener {
    final DynamicManager manager;
    final String outputPath;
    final Runnable onComplete;

    SaveActionListener(DynamicManager manager,String outputPath,Runnable onComplete) {
        this.manager = manager;
        this.outputPath = outputPath;
        this.onComplete = onComplete;
    }

    @Override
    public void fail() {
        manager.activity.runOnUiThread(new CancelRunnable(this));
    }

    @Override
    public void progress(float progress) {
        BZLogUtil.d("DynamicManager", "progress="+progress);
        manager.activity.runOnUiThread(new ProgressRunnable(this, progress));
    }

    @Override
    public void success() {
        manager.activity.runOnUiThread(new SaveSuccessRunnable(this));
    }
}
