/*
 * Sends gallery statistics to StatOnEvent, either with an event id alone or with one key/value
 * argument.
 */
package com.melnetor.gallery.stat;

import android.content.Context;

import com.cydelor.common.eventcollector.StatOnEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * Gallery statistics, handed on to StatOnEvent.
 */
public class OnEvent {

    public static void onEventWithoutArgs(Context context, String eventId) {
        StatOnEvent.onEvent(context, eventId);
    }

    /**
     * Wraps the single key and value in a new one-entry map for each call.
     */
    public static void onEventWithArgs(Context context, String eventId, String key, String value) {
        Map<String, String> args = new HashMap<String, String>();
        args.put(key, value);
        StatOnEvent.onEvent(context, eventId, args);
    }
}
