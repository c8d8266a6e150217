/*
 * Logs to Android logcat and times named sections, all gated by a flag read from EditConfig when
 * the class loads; when that flag is false every method returns at once.
 */
package com.cydelor.advanceditor.editbase.network;

import android.util.Log;

import com.cydelor.advanceditor.editbase.EditConfig;

import java.util.HashMap;

/**
 * 可用发版的Log处理
 */
public class DebugLog {

    public static boolean enabled = EditConfig.getInstance().isEnabled();

    /**
     * Created only when enabled is true, so the timer methods rely on the enabled check running
     * before any map access.
     */
    private static HashMap<String, Long> timers = null;

    static {
        if (enabled) {
            timers = new HashMap<String, Long>();
        }
    }

    public static void logError(String tag, String message, Object... arg) {
        if (!enabled) {
            return;
        }

        // Any non-null arg array triggers formatting, including the empty array passed when no
        // varargs are given, unlike logVerbose, which needs at least one argument.
        if (arg != null) {
            message = String.format(message, arg);
        }
        Log.e(tag, message);
    }

    public static void logVerbose(String tag, String message, Object... arg) {
        if (!enabled) {
            return;
        }

        if (arg != null && arg.length > 0) {
            message = String.format(message, arg);
        }
        Log.v(tag, message);
    }

    public static void startTimer(String name) {
        if (!enabled) {
            return;
        }

        // A second start of a running timer is ignored, so the earliest start time is kept.
        if (timers.containsKey(name)) {
            return;
        }

        long time = System.currentTimeMillis();
        timers.put(name, time);
    }

    public static void stopTimer(String name) {
        if (!enabled) {
            return;
        }

        if (!timers.containsKey(name)) {
            return;
        }
        long time = System.currentTimeMillis();
        Long value = timers.get(name);
        timers.remove(name);
        if (value == null) {
            return;
        }

        // Elapsed wall-clock milliseconds; the entry was removed above, so a second stop with the
        // same name logs nothing.
        Log.v("Performance", name + " cost " + (time - value) + "ms");
    }

}
