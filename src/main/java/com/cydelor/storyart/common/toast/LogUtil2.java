/*
 * Gates error logging on a static level: setVerbose(true) sets 1 and setVerbose(false) sets 6.
 * logError writes to Log.e only while the level is 5 or less, so errors show by default and are
 * silenced after setVerbose(false).
 */
package com.cydelor.storyart.common.toast;

import android.util.Log;

public class LogUtil2 {
    private static int logLevel = 1;

    public static void setVerbose(boolean on) {
        int i;
        if (on) {
            i = 1;
        } else {
            i = 6;
        }
        logLevel = i;
    }

    public static void logError(String tag, String msg) {
        if (logLevel <= 5) {
            Log.e(tag, msg);
        }
    }
}
