/*
 * Stops a burst of taps from counting more than once. One static timestamp is shared by every
 * caller, so a tap anywhere blocks taps everywhere for the interval.
 */
package com.melnetor.gallery.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: a tap counts only when the last counted one is older than the interval.
 */
public class ClickUtil {

    private static final long DEFAULT_INTERVAL = 500;
    /**
     * 0 until the first counted tap.
     */
    private static long sLastClickTime;

    public static boolean isClickable() {
        return isClickable(DEFAULT_INTERVAL);
    }

    public static synchronized boolean isClickable(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        // A rejected tap does not move the timestamp. With a 500 ms interval, a tap at 1000
        // counts, one at 1300 is rejected, and one at 1600 counts because it is 600 ms after 1000.
        if (sLastClickTime != 0 && now - sLastClickTime < intervalMs) {
            return false;
        }
        sLastClickTime = now;
        return true;
    }
}
