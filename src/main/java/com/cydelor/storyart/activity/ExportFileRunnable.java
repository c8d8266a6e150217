/*
 * Runs on the activity's handler after a save ends and decides what follows. On success it
 * dismisses progress and shows the save toast. Unless the model view reports cancellation, it then
 * runs the purchase check for unlicensed users and shares the file by type. On failure, an
 * unlicensed user gets only the purchase check and a licensed one gets only the toast.
 */
package com.cydelor.storyart.activity;

import android.net.Uri;

import com.cydelor.storyart.image.ShareUtil;

import java.io.File;

class ExportFileRunnable implements Runnable {
    final EditSaveCallback callback;

    final boolean success;

    final String path;

    ExportFileRunnable(EditSaveCallback callback, boolean success, String path) {
        this.callback = callback;
        this.success = success;
        this.path = path;
    }


    @Override
    public void run() {
        NewStoryEditActivity editActivity2;
        if (this.success) {
            // restartEditor only dismisses the progress dialog on the activity.
            this.callback.restartEditor();
            this.callback.activity.showSaveToast();
            // A cancelled model view stops here: the file is saved and the toast shown, but there
            // is no purchase check and no share.
            if (!this.callback.activity.modelView.isCancelled()) {
                NewStoryEditActivity editActivity3 = this.callback.activity;
                if (!editActivity3.checkLicense()) {
                    this.callback.activity.checkPurchase();
                }
                int type = this.callback.type;
                // Share targets by type: 1 Facebook, 2 WhatsApp, 3 Instagram feed, 5 Instagram
                // story, 4 any app; any other value shares nothing.
                if (type == 1) {
                    editActivity2 = this.callback.activity;
                    ShareUtil.shareToFacebook(editActivity2, Uri.fromFile(new File(this.path)), this.callback.title);
                } else if (type == 2) {
                    editActivity2 = this.callback.activity;
                    ShareUtil.shareToWhatsApp(editActivity2, Uri.fromFile(new File(this.path)), this.callback.title);
                } else if (type == 5) {
                    ShareUtil.shareToInstagram(this.callback.activity, Uri.fromFile(new File(this.path)), this.callback.title, true);
                } else if (type == 3) {
                    ShareUtil.shareToInstagram(this.callback.activity, Uri.fromFile(new File(this.path)), this.callback.title, false);
                } else if (type == 4) {
                    ShareUtil.shareToMore(this.callback.activity, Uri.fromFile(new File(this.path)), this.callback.title);
                }
            }
            // Returning here keeps the success path from showing the toast a second time below.
            return;
        } else {
            // On failure an unlicensed user gets the purchase check instead of the toast.
            if (!this.callback.activity.checkLicense()) {
                this.callback.activity.checkPurchase();
                return;
            }
        }
        this.callback.activity.showSaveToast();
    }
}
