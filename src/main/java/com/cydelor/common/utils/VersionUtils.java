/*
 * Reads this app's version code from its own package info, with 0 as the fallback, and passes
 * meta-data lookups on to AppUtils.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version code and manifest meta-data.
 */
public class VersionUtils {

    /**
     * Returns 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String getMetaData(Context context, String key, String defValue) {
        // defValue is passed through unchanged; what is returned for a missing key is decided in
        // AppUtils.
        return AppUtils.getMetaData(context, key, defValue);
    }
}
