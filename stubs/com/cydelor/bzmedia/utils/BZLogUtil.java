/* Stand-in for the native bzmedia SDK's log helper (not served): hands on to android.util.Log. */
package com.cydelor.bzmedia.utils;

import android.util.Log;

public class BZLogUtil {
    private static final String TAG = "bz_";
    /** Set by BZMedia.init; debug and verbose lines are written only while it is on. */
    static volatile boolean debug = true;

    public static boolean isDebugLevel() {
        return debug;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void v(String tag, String msg) {
        if (debug) {
            Log.v(TAG + tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(TAG + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        Log.w(TAG + tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(TAG + tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(TAG + tag, String.valueOf(t), t);
    }
}
