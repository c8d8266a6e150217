/*
 * Wraps display metrics for unit conversion and screen size. It keeps one main-thread Handler and
 * one cached thread pool for the whole process. The many aliases all call the same few methods.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cydelor.advanceditor.editbase.network.ScreenUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Converts between dp and px, reads the screen size, and hands runnables to the main thread or to
 * a shared background pool.
 */
public class DensityUtil {
    /**
     * Bound to the main looper, so posting works from any thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Creates threads on demand and reuses idle ones. It has no upper limit and is never shut
     * down.
     */
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();

    /**
     * dp to px, rounded to the nearest pixel: 10 dp at density 3.0 gives 30 px.
     */
    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds non-negative values, but a negative value moves toward
        // zero: -10 dp at 3.0 gives -29.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * px to dp, rounded to the nearest dp: 30 px at density 3.0 gives 10 dp.
     */
    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return px2dip(context, px);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Delegates to ScreenUtil.
        return ScreenUtil.getStatusBarHeight(context);
    }

    /**
     * Posts to the main looper, so the runnable runs after the current main-thread work.
     */
    public static void runOnUiThread(Runnable runnable) {
        // Posting instead of running directly means even a main-thread caller gets the runnable
        // later, not before this returns.
        MAIN_HANDLER.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Runs on the shared background pool, never on the calling thread.
     */
    public static void execute(Runnable runnable) {
        BACKGROUND.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        execute(runnable);
    }
}
