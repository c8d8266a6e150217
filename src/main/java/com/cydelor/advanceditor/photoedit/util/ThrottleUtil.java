/*
 * Process-wide throttle: tryAcquire succeeds only when more than 1000 ms have passed since its
 * last success, using a synchronized static timestamp.
 */
package com.cydelor.advanceditor.photoedit.util;

public class ThrottleUtil {

    private static long lastTime = 0;

    public static synchronized boolean tryAcquire() {
        long time = System.currentTimeMillis();
        if ((time - lastTime) > 1000) {
            lastTime = time;
            return true;
        }
        return false;
    }
}
