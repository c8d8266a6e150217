/*
 * Confirm-button handler for the permission dialog. Actions 1 to 3 request camera, storage or
 * audio permission, and actions 4 to 6 open the app's settings page.
 */
package com.cydelor.common.ui.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

final class PermissionDialogClickListener implements View.OnClickListener {
    final int action;
    final Activity activity;
    final Dialog dialog;

    PermissionDialogClickListener(int action, Activity activity, Dialog dialog) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (action == 1) {
            PermissionUtils.requestCameraPermission(activity);
        } else if (action == 2) {
            PermissionUtils.requestStoragePermission(activity);
        } else if (action == 3) {
            PermissionUtils.requestRecordPermission(activity);
        } else if (action == 5 || action == 4 ||
                action == 6) {
            PermissionUtils.openAppSettings(activity);
        }
        // Runs for every action code, so an unknown code only closes the dialog.
        dialog.dismiss();
    }
}
