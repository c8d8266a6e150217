/*
 * Caches the display size in static fields so later callers need no Context. Only initScreenSize
 * fills the cache, and until it runs each getter reads the system display metrics on every call.
 */
package com.cydelor.mediabridgelib.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in px, kept after initScreenSize so it can be read without a Context. Before that
 * call the system display metrics are used.
 */
public class ScreenSizeUtil {
    /**
     * 0 means not yet cached; any positive value counts as cached, so a stored 0 also falls back
     * to the system metrics.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
