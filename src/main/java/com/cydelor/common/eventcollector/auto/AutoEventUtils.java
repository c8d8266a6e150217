/*
 * Holds the static switch that gates touch collection, and sends each click name to both the log
 * and the event statistics call.
 */
package com.cydelor.common.eventcollector.auto;

import android.content.Context;

import com.cydelor.common.eventcollector.StatOnEvent;
import com.cydelor.common.utils.LogUtils;

public class AutoEventUtils {
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logClick(Context context, String name) {
        LogUtils.log("AutoEventCollectorUtils", "click_" + name);
        StatOnEvent.onEvent(context, name);
    }
}
