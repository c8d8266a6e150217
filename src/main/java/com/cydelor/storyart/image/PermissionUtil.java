/*
 * Provides two checks. One asks ResourceUtil whether a resource path is available and turns any
 * exception into false. The other checks whether external storage write permission is held and
 * requests it when it is not.
 */
package com.cydelor.storyart.image;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydelor.common.utils.ResourceUtil;

public class PermissionUtil {

    public static boolean isResourceAvailable(Context context, String path) {
        try {
            return ResourceUtil.isAvailable(context, path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean requestStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Requests the permission with request code 10, which the activity's result callback
            // receives. A false return means only "not granted yet", so the caller must wait for
            // that callback.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 10);
            return false;
        } else {
            return true;
        }
    }
}
