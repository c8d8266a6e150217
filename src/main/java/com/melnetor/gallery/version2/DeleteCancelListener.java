/*
 * Cancel button of the browse delete dialog.
 */
package com.melnetor.gallery.version2;

import android.view.View;

/**
 * Cancel of the browse delete dialog: only closes it.
 */
class DeleteCancelListener implements View.OnClickListener {
    final GalleryActivity activity;

    DeleteCancelListener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Does nothing if there is no dialog.
        if (activity.mDeleteAlterDialog != null) {
            activity.mDeleteAlterDialog.dismiss();
        }
    }
}
