/*
 * Wraps the androidx compat calls that request and check runtime permissions for an Activity.
 */
package com.cydelor.advanceditor.editbase.network;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {
    public static void requestPermissions(Activity activity, String[] permissions,
            int requestCode) {
        // A null array makes no request, so no result callback will arrive for requestCode.
        if (permissions == null) {
            return;
        }

        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * compat with androidx package
     * 
     * @param activity
     *            : Activity
     * @param permission
     *            : Permission
     * @return : true: granted. false: not granted
     */
    public static boolean hasPermission(Activity activity, String permission) {
        int result = ContextCompat.checkSelfPermission(activity, permission);
        // True only for PERMISSION_GRANTED; any other result counts as not granted.
        return result == PackageManager.PERMISSION_GRANTED;
    }

}
