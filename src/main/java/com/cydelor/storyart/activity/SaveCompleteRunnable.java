/*
 * Asks the media scanner to index one saved file, using the wrapper's context to send the
 * broadcast.
 */
package com.cydelor.storyart.activity;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Sends a media scan for the saved story so it shows up in the gallery.
 */
class SaveCompleteRunnable implements Runnable {
    final ProgressCallbackWrapper wrapper;
    final String path;

    SaveCompleteRunnable(ProgressCallbackWrapper wrapper, String path) {
        this.wrapper = wrapper;
        this.path = path;
    }

    @Override
    public void run() {
        // With a null path no broadcast is sent, since Uri.fromFile needs a real file.
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        wrapper.context.sendBroadcast(intent);
    }
}
