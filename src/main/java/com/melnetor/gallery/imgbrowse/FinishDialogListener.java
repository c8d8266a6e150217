/*
 * Click handler that dismisses the dialog it was built with and then finishes the browse activity,
 * in that order.
 */
package com.melnetor.gallery.imgbrowse;

import android.app.Dialog;
import android.view.View;

class FinishDialogListener implements View.OnClickListener {
    final BrowseImgActivity activity;
    final Dialog dialog;

    FinishDialogListener(BrowseImgActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
