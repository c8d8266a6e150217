/*
 * Caches the window and device sizes in static fields so they can be read without a Context. init
 * fills them, and until a field is set the getters fall back to the system display metrics.
 */
package com.cydelor.storyart.image;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size in pixels, read once by init. Before init the system display metrics are used.
 */
public class ScreenUtils {
    private static int screenWidth;
    private static int screenHeight;
    private static int deviceHeight;

    /**
     * Reads the display size of the app window, and the full device height including the system
     * bars.
     */
    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Starts as the window height, so the device height still has a value when the real
        // metrics cannot be read.
        deviceHeight = screenHeight;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            DisplayMetrics real = new DisplayMetrics();
            // getRealMetrics covers the whole display, so this height can be larger than the
            // window height.
            wm.getDefaultDisplay().getRealMetrics(real);
            if (real.heightPixels > 0) {
                deviceHeight = real.heightPixels;
            }
        }
    }

    public static int getScreenWidth() {
        return screenWidth > 0 ? screenWidth : Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return screenHeight > 0 ? screenHeight : Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the whole display, system bars included.
     */
    public static int getDeviceHeight() {
        // Before init this is the window height, not the full display height.
        return deviceHeight > 0 ? deviceHeight : getScreenHeight();
    }

    /**
     * The size remote images are resized to: the screen width.
     */
    public static int getScreenSize() {
        return getScreenWidth();
    }
}
