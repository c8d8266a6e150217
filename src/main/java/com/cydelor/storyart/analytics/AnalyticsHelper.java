/*
 * Static helpers that forward analytics events to StatApi, either bare or with a string parameter
 * map; logRequestError takes its context from the StoryPreferences singleton.
 */
package com.cydelor.storyart.analytics;

import android.content.Context;

import com.cydelor.storyart.config.StoryPreferences;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsHelper {
    public static void logEvent(Context context, String event) {
        StatApi.onEvent(context, event);
    }

    public static void logEventWithParams(Context context, String event, Map<String, String> params) {
        StatApi.onEventWithParams(context, event, params);
    }

    /**
     * Does nothing when value is null; otherwise sends a one-entry map with spaces in the value
     * turned into underscores, so "time out" is logged as "time_out".
     */
    public static void logEventWithParam(Context context, String event, String param, String value) {
        if (value == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put(param, value.replace(" ", "_"));
        StatApi.onEventWithParams(context, event, map);
    }

    //********************************home*******************

    public static void logRequestError(String reason) {
        // While the singleton has no context, the error is dropped without logging.
        if (StoryPreferences.getInstance().context != null) {
            Context context = StoryPreferences.getInstance().context;
            logEventWithParam(context.getApplicationContext(), "home_request_error", "home_error_reason", reason);
        }
    }

}
