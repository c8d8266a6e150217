/*
 * Checks whether another package is installed by asking the PackageManager for its info.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class ResourceUtil {

    /**
     * True when the package with this name is installed on the device.
     */
    public static boolean isAvailable(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
