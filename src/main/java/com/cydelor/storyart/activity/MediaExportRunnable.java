/*
 * Share step after a StoryEditActivity save. It may first open the subscribe page, then sends the
 * file at dirPath plus fileName to the target picked by type. It uses the same type numbers as
 * ExportTaskRunnable, but keeps its own copies of path, name, type and title instead of reading a
 * task.
 */
package com.cydelor.storyart.activity;

import android.net.Uri;

import com.cydelor.storyart.image.ShareUtil;

import java.io.File;

class MediaExportRunnable implements Runnable {
    final StoryEditActivity activity;
    final int type;
    final String dirPath;
    final String fileName;
    final String title;

    MediaExportRunnable(StoryEditActivity activity, int type, String dirPath, String fileName, String title) {
        this.activity = activity;
        this.type = type;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.title = title;
    }

    @Override
    public void run() {
        // Opening the subscribe page does not stop sharing; both can happen in one run.
        if (this.activity.isFirstSaveOrNewDay()) {
            this.activity.openSubscribePage();
        }
        // Types outside 1 to 5 match no branch and share nothing.
        int type = this.type;
        if (type == 1) {
            ShareUtil.shareToFacebook(this.activity, Uri.fromFile(new File(this.dirPath + this.fileName)), this.title);
        } else if (type == 2) {
            ShareUtil.shareToWhatsApp(this.activity, Uri.fromFile(new File(this.dirPath + this.fileName)), this.title);
        } else if (type == 5) {
            ShareUtil.shareToInstagram(this.activity, Uri.fromFile(new File(this.dirPath + this.fileName)), this.title, true);
        } else if (type == 3) {
            ShareUtil.shareToInstagram(this.activity, Uri.fromFile(new File(this.dirPath + this.fileName)), this.title, false);
        } else if (type == 4) {
            ShareUtil.shareToMore(this.activity, Uri.fromFile(new File(this.dirPath + this.fileName)), this.title);
        }
    }
}
