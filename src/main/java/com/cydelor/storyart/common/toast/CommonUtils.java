/*
 * Runs a task on a new background thread while a non-cancelable dialog shows an animated loading
 * GIF. When the task ends, the dialog is closed by posting DismissDialogRunnable to the caller's
 * Handler. The class also closes streams while ignoring errors and reports the free bytes on
 * external storage.
 */
package com.cydelor.storyart.common.toast;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydelor.storyart.common.R;

import java.io.Closeable;

public class CommonUtils {

    /**
     * Runs on the worker thread; the dialog field is package-visible so that DismissDialogRunnable
     * can reach it.
     */
    static class LoadingTask implements Runnable {
        final Dialog dialog;
        private final Handler handler;
        private final Runnable task;
        private final Runnable dismissTask = new DismissDialogRunnable(this);

        public LoadingTask(Activity ctx, Runnable task, Dialog dialog, Handler handler) {
            this.dialog = dialog;
            this.task = task;
            this.handler = handler;
        }

        @Override
        public void run() {
            // The finally block posts the dismissal even when the task throws, and posting runs it
            // on the Handler's thread rather than on the worker.
            try {
                this.task.run();
            } finally {
                this.handler.post(this.dismissTask);
            }
        }
    }

    /**
     * A null stream is skipped and any Throwable from close is dropped, so this method never
     * throws.
     */
    public static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable th) {
            }
        }
    }

    public static void runWithLoading(Activity activity, Runnable task, Handler handler) {
        Dialog dialog = new Dialog(activity, R.style.Theme_dialog);
        dialog.setContentView(R.layout.common_background_job_view);
        ImageView ivLoading = (ImageView) dialog.findViewById(R.id.editor_loading);
        Glide.with(activity.getApplicationContext()).setDefaultRequestOptions(new RequestOptions()).asGif().load(Integer.valueOf(R.drawable.gif_loading)).into(ivLoading);
        // The dialog is non-cancelable, so it stays up until the posted dismissal runs.
        dialog.setCancelable(false);
        dialog.show();
        Thread thread = new Thread(new LoadingTask(activity, task, dialog, handler));
        thread.start();
    }

    public static long getAvailableStorageBytes() {
        StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // On API 18 and later the long getters are used. For example, 4096-byte blocks times
        // 500000 free blocks gives 2048000000 bytes.
        long blockSize = Build.VERSION.SDK_INT >= 18 ? sf.getBlockSizeLong() : sf.getBlockSize();
        long availableBlocksLong = Build.VERSION.SDK_INT >= 18 ? sf.getAvailableBlocksLong() : sf.getAvailableBlocks();
        return blockSize * availableBlocksLong;
    }
}
