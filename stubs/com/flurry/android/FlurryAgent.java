/* Stand-in for the Flurry Analytics SDK (not served): accepts calls and sends nothing. */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    /**
     * Flurry's logEvent overloads return a FlurryEventRecordStatus; these return nothing.
     */
    public static void logEvent(String eventId) {
    }

    public static void logEvent(String eventId, Map<String, String> params) {
    }

    public static void logEvent(String eventId, Map<String, String> params, boolean timed) {
    }

    public static void endTimedEvent(String eventId, Map<String, String> params) {
    }
}
