/*
 * Gathers small Android helpers: quiet closing, network and locale checks, screen size and aspect
 * tests, navigation bar detection and reading a content Uri into memory. readBuffer relies on
 * closeSilently to release the stream on every path.
 */
package com.cydelor.mediabridgelib.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.cydelor.advanceditor.editbase.network.NetworkUtil;
import com.cydelor.common.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class CommonUtil {
    /** Debug build switch: verbose logs and test values. */
    public static final boolean DEBUG = false;

    /**
     * Closes quietly; null is ignored.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    /**
     * True when the current locale's language is written right to left (Arabic, Hebrew, Persian,
     * Urdu, ...).
     */
    public static boolean isRtlLanguage() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * True when layouts are mirrored for the current locale.
     */
    public static boolean isRtlLayout() {
        return isRtlLanguage();
    }

    public static ScreenSize getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new ScreenSize(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Short side over long side of the screen, e.g. 1080x1920 gives 0.5625.
     */
    public static float getScreenRatio(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Orientation does not matter: 1920x1080 and 1080x1920 both give 0.5625.
        return (float) Math.min(dm.widthPixels, dm.heightPixels)
                / Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * True for a 16:9 aspect either way round (9/16 = 0.5625 or 16/9).
     */
    public static boolean is169Ratio(float ratio) {
        // With a tolerance of 0.01, 0.56 matches while 0.5 does not.
        return Math.abs(ratio - 9f / 16f) < 0.01f || Math.abs(ratio - 16f / 9f) < 0.01f;
    }

    /**
     * True when the device shows an on-screen navigation bar.
     */
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        // getIdentifier returns 0 when the framework has no such resource, which is read as no
        // bar.
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && res.getBoolean(id);
    }

    /**
     * All bytes behind the Uri; an empty array when it cannot be read.
     */
    public static byte[] readBuffer(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A null stream is treated like an unreadable Uri.
            if (in == null) {
                return new byte[0];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copyStream(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            // Failures, including a missing file, give an empty array rather than null, so callers
            // cannot tell them from an empty source.
            e.printStackTrace();
            return new byte[0];
        } finally {
            // Runs on every return path; closeSilently accepts the null left by a failed open.
            closeSilently(in);
        }
    }
}
