/*
 * Click handler that only dismisses the activity's delete confirmation dialog, if it exists,
 * leaving the image list untouched.
 */
package com.melnetor.gallery.imgbrowse;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final BrowseImgActivity activity;

    DismissDialogListener(BrowseImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.mDeleteAlterDialog != null) {
            activity.mDeleteAlterDialog.dismiss();
        }
    }
}
