/*
 * Passes permission checks and requests straight to PermissionUtils. Results of a request still
 * arrive through the activity's own permission callback.
 */
package com.cydelor.advanceditor.editbase.util;

import android.app.Activity;

import com.cydelor.advanceditor.editbase.network.PermissionUtils;

public class EditorPermissionUtils {

    public static boolean hasPermission(Activity activity, String permission) {
        return PermissionUtils.hasPermission(activity, permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        PermissionUtils.requestPermissions(activity, permissions, requestCode);
    }
}
