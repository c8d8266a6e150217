/*
 * Forwards tagged messages to android.util.Log at debug, verbose, info or error level, with
 * several methods sharing each level. It also times named spans with begin and end, which share a
 * synchronized map from name to start time.
 */
package com.cydelor.common.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Thin wrapper over android.util.Log, plus begin/end timing by name.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";
    /**
     * Maps each name to its start time in SystemClock.elapsedRealtime milliseconds, and is locked
     * on itself so begin and end can be called from any thread.
     */
    private static final Map<String, Long> timers = new HashMap<>();

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        // String.valueOf turns a null message into the text "null" instead of passing null as the
        // message.
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    /**
     * Starts a timer under this name; the matching end(name) logs the elapsed milliseconds.
     */
    public static void begin(String name) {
        synchronized (timers) {
            // Calling begin again with the same name restarts the timer and replaces the earlier
            // start.
            timers.put(name, SystemClock.elapsedRealtime());
        }
    }

    /**
     * Logs the time since begin(name) and forgets the timer. Without a begin nothing is logged.
     */
    public static void end(String name) {
        Long start;
        synchronized (timers) {
            start = timers.remove(name);
        }
        if (start != null) {
            // The clock counts from boot, so a start of 1000 and an end at 1350 log "name took 350
            // ms".
            Log.d(TAG, name + " took " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
