/*
 * Thin static wrapper over StatOnEvent. init forwards the context and also keeps it in appContext.
 * Lifecycle hooks and event calls are passed straight through, except onStart and onStop, which do
 * nothing.
 */
package com.cydelor.storyart.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cydelor.common.eventcollector.StatOnEvent;

import java.util.Map;

public class StatApi {
    /**
     * Set only by init, so it stays null until init has run.
     */
    private static Context appContext;

    public static void init(Context context) {
        Log.e("devlog", "StatApi init");
        StatOnEvent.init(context);
        appContext = context;
    }

    public static void onPause(Activity activity) {
        StatOnEvent.onPause(activity);
    }

    public static void onStop(Activity activity) {
    }

    public static void onResume(Activity activity) {
        StatOnEvent.onResume(activity);
    }

    public static void setDebugMode(Boolean debugMode) {
        StatOnEvent.setDebugMode(debugMode);
    }

    public static void onStart(Activity activity) {
    }

    public static void onCreate(Activity activity) {
        Log.e("devlog", "StatApi onCreate");
        StatOnEvent.onCreate(activity);
    }

    public static void onEvent(Context context, String event) {
        StatOnEvent.onEvent(context, event);
    }


    /**
     * Both event methods end in StatOnEvent.onEvent; this one uses the overload that also takes
     * the map.
     */
    public static void onEventWithParams(Context context, String event, Map<String, String> params) {
        StatOnEvent.onEvent(context, event, params);
    }

}
