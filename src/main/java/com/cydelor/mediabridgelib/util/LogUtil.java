/*
 * Thin static wrappers that send error and verbose messages to the Android log under the caller's
 * tag.
 */
package com.cydelor.mediabridgelib.util;

import android.util.Log;

public class LogUtil {

    public static void logE(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logV(String tag, String msg) {
        Log.v(tag, msg);
    }
}
