/* Stand-in for the AppsFlyer SDK (not served): keeps the conversion listener, accepts tracking calls and sends nothing. */
package com.appsflyer;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * Entry point of the attribution SDK. Must not hold anonymous or inner classes: the project's own
 * top-level class AppsFlyerLib$1 already takes that class-file name.
 */
public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Listener given to init; AppsFlyerLib$1 reports failures to it. */
    static AppsFlyerConversionListener ॱˊ;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /** Only the listener is kept; the dev key is not used without a server. */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        ॱˊ = listener;
        return this;
    }

    /**
     * Empty here: no session is started or reported, as the SDK would do.
     */
    public void startTracking(Application application) {
    }

    /**
     * Empty here: the event is dropped rather than sent as the SDK sends it.
     */
    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }

    /** Saves one attribution value in the SDK's private preferences. */
    static void access$3700(Context context, String key, String value) {
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Hands merged attribution data to the listener, if one was given. */
    static void access$5100(Map<String, String> attribution) {
        if (ॱˊ != null) {
            ॱˊ.onAppOpenAttribution(attribution);
        }
    }
}
