/*
 * Click handler for a permission dialog whose action depends on actionType. Type 1 requests the
 * camera permission, 2 the storage permission, and 3 or 4 open the app's detail settings through
 * the activity; other values do nothing. The dialog is dismissed in every case.
 */
package com.melnetor.gallery.imgbrowse;

import android.app.Dialog;
import android.view.View;

import com.cydelor.common.ui.util.PermissionUtils;

class SettingsDialogListener implements View.OnClickListener {
    final BrowseImgActivity activity;
    final int actionType;
    final Dialog dialog;

    SettingsDialogListener(BrowseImgActivity activity, int type, Dialog dialog) {
        this.activity = activity;
        actionType = type;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (actionType == 1) {
            PermissionUtils.requestCameraPermission(activity);
        } else if (actionType == 2) {
            PermissionUtils.requestStoragePermission(activity);
        } else if (actionType == 4 || actionType == 3) {
            activity.getAppDetailSettingIntent(activity);
        }
        dialog.dismiss();
    }
}
