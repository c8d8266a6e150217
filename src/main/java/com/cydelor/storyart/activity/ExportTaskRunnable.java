/*
 * Finishes a BitmapSaveRunnable export: it may open the subscribe page, then shares the saved file
 * to the app chosen by the task's type.
 */
package com.cydelor.storyart.activity;

import android.net.Uri;

import com.cydelor.storyart.image.ShareUtil;

import java.io.File;

/**
 * Completion step for BitmapSaveRunnable, passed to exportVideo; it reads path, name, type and
 * title from that task.
 */
class ExportTaskRunnable implements Runnable {
    final BitmapSaveRunnable task;

    ExportTaskRunnable(BitmapSaveRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The subscribe page opens when the activity reports a first save or a new day; sharing
        // still follows in the same run.
        if (this.task.activity.isFirstSaveOrNewDay()) {
            this.task.activity.openSubscribePage();
        }
        // The path is dirPath and fileName joined with no separator, so dirPath must end in one;
        // types 5 and 3 differ only in the final Instagram flag.
        int i = this.task.type;
        if (i == 1) {
            ShareUtil.shareToFacebook(this.task.activity, Uri.fromFile(new File(this.task.dirPath + this.task.fileName)), this.task.title);
        } else if (i == 2) {
            ShareUtil.shareToWhatsApp(this.task.activity, Uri.fromFile(new File(this.task.dirPath + this.task.fileName)), this.task.title);
        } else if (i == 5) {
            ShareUtil.shareToInstagram(this.task.activity, Uri.fromFile(new File(this.task.dirPath + this.task.fileName)), this.task.title, true);
        } else if (i == 3) {
            ShareUtil.shareToInstagram(this.task.activity, Uri.fromFile(new File(this.task.dirPath + this.task.fileName)), this.task.title, false);
        } else if (i == 4) {
            ShareUtil.shareToMore(this.task.activity, Uri.fromFile(new File(this.task.dirPath + this.task.fileName)), this.task.title);
        }
    }
}
