/*
 * Resizes image URLs for the screen by delegating to ImageResizeUtil. It offers several aliases
 * and a variant that reads the device's width.
 */
package com.cydelor.common.utils.bitmap;

import android.content.Context;

import com.cydelor.storyart.image.ImageResizeUtil;

/**
 * Builds image URLs that ask the resource server for a copy sized to the screen. URLs of other
 * hosts, GIFs and already-sized URLs are returned unchanged.
 */
public class BitmapServerUtil {

    /** Image formats the server can return. */
    public enum Type {
        /**
         * WEBP is the only format listed here.
         */
        WEBP
    }

    /** Server-side scale steps; none is chosen unless set. */
    public enum Scale {
    }

    /**
     * The URL of a copy sized for a screen this many pixels wide; null for an empty URL.
     */
    public static String getResizedUrl(String url, int screenWidth) {
        // The first argument is true for every call made through this class.
        return ImageResizeUtil.getResizedUrl(true, url, screenWidth);
    }

    public static String getSizedUrl(String url, int screenWidth) {
        return getResizedUrl(url, screenWidth);
    }

    public static String getScaledUrl(String url, int screenWidth) {
        return getResizedUrl(url, screenWidth);
    }

    /**
     * getResizedUrl for this device's screen width.
     */
    public static String resolveUrl(String url, Context context) {
        // widthPixels is the display's current width, so the URL requested differs between
        // portrait and landscape.
        return getResizedUrl(url, context.getResources().getDisplayMetrics().widthPixels);
    }
}
