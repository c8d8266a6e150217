/*
 * Checks runtime permissions, asks the system for missing ones, and shows an explanatory dialog.
 * The dialog's confirm button either repeats a request or opens the app's settings. The request
 * methods return true when the permission is already granted. Otherwise they start an asynchronous
 * request and return false, and the caller learns the outcome only from its permission result
 * callback with request code 1 (camera), 10 (storage) or 4 (audio). showPermissionDialog uses
 * action codes 1 to 3 for request tips and 4 to 6 for settings tips, and
 * PermissionDialogClickListener maps these back to the methods here.
 */
package com.cydelor.common.ui.util;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydelor.common.ui.R;

import com.cydelor.common.ui.widget.dialog.AlertDialogHelper;

public class PermissionUtils {

    public static boolean requestCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // the rationale result is not used
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    1);
            return false;
        }
        return true;
    }

    public static boolean requestStoragePermission(Activity activity) {
        boolean ret = true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    10);
            ret = false;
        }
        return ret;
    }

    public static boolean requestRecordPermission(Activity activity) {
        boolean ret = true;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);
            // Request code 4 here is separate from the dialog's action code 4.
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.RECORD_AUDIO},
                    4);
            ret = false;
        }
        return ret;
    }

    /**
     * Opens the system details page for this app; the dialog's actions 4 to 6 reach it.
     */
    static void openAppSettings(Activity activity) {
        Intent settingIntent = new Intent();
        settingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final int apiLevel = Build.VERSION.SDK_INT;
        // GINGERBREAD and FROYO are consecutive API levels, so these two branches cover every
        // level. Older devices get the settings app's InstalledAppDetails screen, with the package
        // name passed as an extra.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) { // above 2.3
            settingIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri
                    .fromParts("package", activity.getPackageName(), null);
            settingIntent.setData(uri);
        } else if (apiLevel <= Build.VERSION_CODES.FROYO) { // 2.2
            settingIntent.setAction(Intent.ACTION_VIEW);
            settingIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            settingIntent.putExtra("com.android.settings.ApplicationPkgName",
                    activity.getPackageName());
        }
        activity.startActivity(settingIntent);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // A null array is ignored, so no request is made and no result callback follows.
        if (permissions != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Same as requestCameraPermission: true when granted, else asks with code 1.
     */
    public static boolean checkCameraPermission(Activity activity) {
        return requestCameraPermission(activity);
    }

    /**
     * Same as requestStoragePermission: true when granted, else asks with code 10.
     */
    public static boolean checkStoragePermission(Activity activity) {
        return requestStoragePermission(activity);
    }

    /**
     * Only checks the permission; unlike the request methods it never prompts.
     */
    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds a non-cancelable alert, so the user must press one of its two buttons. Actions 1 to 3
     * show request tips and hide cancel unless showCancel is set. Actions 4 to 6 show settings
     * tips, relabel confirm, and keep cancel visible whatever showCancel is. Any other action sets
     * no message.
     */
    public static void showPermissionDialog(final Activity activity, final int action, boolean showCancel) {
        Dialog dialog = AlertDialogHelper.createAlertDialog(activity, null, null, null);
        dialog.setCancelable(false);
        TextView tvMsg = dialog.findViewById(R.id.alter_dialog_main_text);
        TextView tvConfirm = dialog.findViewById(R.id.alter_dialog_confirm);
        TextView tvCancel = dialog.findViewById(R.id.alter_dialog_cancel);

        if (action == 2) {
            tvMsg.setText(R.string.request_storage_show_tips);
            if (!showCancel) {
                tvCancel.setVisibility(View.GONE);
            }
        } else if (action == 1) {
            tvMsg.setText(R.string.request_camera_show_tips);
            if (!showCancel) {
                tvCancel.setVisibility(View.GONE);
            }
        } else if (action == 3) {
            tvMsg.setText(R.string.request_record_show_tips);
            if (!showCancel) {
                tvCancel.setVisibility(View.GONE);
            }
        } else if (action == 4) {
            tvMsg.setText(R.string.request_setting_camera_permission);
            tvConfirm.setText(activity.getString(R.string.request_permission_setting));
        } else if (action == 5) {
            tvMsg.setText(R.string.request_setting_storage_permission);
            tvConfirm.setText(activity.getString(R.string.request_permission_setting));
        } else if (action == 6) {
            tvMsg.setText(R.string.request_setting_record_permission);
            tvConfirm.setText(activity.getString(R.string.request_permission_setting));
        }

        tvConfirm.setOnClickListener(new PermissionDialogClickListener(action, activity, dialog));
        // Cancel also finishes the activity, so declining leaves the screen.
        tvCancel.setOnClickListener(new DismissAndFinishListener(dialog, activity));
        // Exceptions from show are printed and swallowed, so the caller never sees a failed
        // display.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
