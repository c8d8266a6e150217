/*
 * Sends analytics calls to up to four providers (Umeng, Firebase, Flurry, Facebook), held in
 * static fields so any code can log without keeping a reference. init creates and starts the
 * chosen providers. After that, each static method passes its arguments to every non-null provider
 * in the fixed order Umeng, Firebase, Flurry, Facebook. CommonActivity drives the Activity
 * lifecycle methods, while app code sends events, errors and user properties. Event calls also
 * write a JSON summary to the debug log before dispatch. activateApp sets up the Facebook SDK on
 * its own and does not touch the provider fields.
 */
package com.cydelor.common.eventcollector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.cydelor.common.eventcollector.stat.FacebookStat;
import com.cydelor.common.eventcollector.stat.FirebaseStat;
import com.cydelor.common.eventcollector.stat.FlurryStat;
import com.cydelor.common.eventcollector.stat.StatProvider;
import com.cydelor.common.eventcollector.stat.UmengStat;
import com.cydelor.common.utils.AppUtils;
import com.cydelor.common.utils.ImagePickerState;
import com.cydelor.common.utils.LogUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatOnEvent {
    private static final String TAG = "StatOnEvent";
    private static final boolean DEBUG = true;
    /**
     * Each provider field stays null until init creates it, and every dispatch method checks for
     * null first, so calls made before init, or for a provider that was turned off, do nothing.
     */
    private static StatProvider statFireBase;
    private static StatProvider statUmeng;
    private static StatProvider statFlurry;
    private static StatProvider statFacebook;

    public static void init(Context ctx) {
        // setDebugMode must come after this call, because it skips fields that are still null and
        // would otherwise reach no provider.
        init(ctx, true, true, true, true);
        setDebugMode(ImagePickerState.isDebug());
    }

    public static void init(Context ctx, boolean statUmeng, boolean statFirebase, boolean statFlurry, boolean statFacebook) {
        if (ctx == null) {
            return;
        }

        // Umeng is created when its flag is set, and also when all four flags are false. In that
        // all-false case only Umeng is created, because each other provider needs its own flag.
        if (statUmeng || (!(statUmeng || statFirebase || statFlurry || statFacebook))) {
            // if all false, init all analysisSDK
            StatOnEvent.statUmeng = new UmengStat();
            StatOnEvent.statUmeng.init(ctx);
        }

        if (statFirebase) {
            StatOnEvent.statFireBase = new FirebaseStat();
            StatOnEvent.statFireBase.init(ctx);
        }

        if (statFlurry) {
            StatOnEvent.statFlurry = new FlurryStat();
            StatOnEvent.statFlurry.init(ctx);
        }

        if (statFacebook) {
            StatOnEvent.statFacebook = new FacebookStat();
            StatOnEvent.statFacebook.init(ctx);
        }
    }

    /**
     * 活动追踪统计的SDK集成
     *
     * @param app Application
     */
    public static void activateApp(Application app) {
        // Reads the Facebook application ID from manifest meta-data, defaulting to an empty
        // string, then hands it to the SDK before sdkInitialize and activateApp.
        String facebookId = AppUtils.getMetaData(app.getApplicationContext(), "com.facebook.sdk.ApplicationId", "");
        FacebookSdk.setApplicationId(facebookId);
        FacebookSdk.sdkInitialize(app.getApplicationContext());
        AppEventsLogger.activateApp(app);
    }

    public static void setDebugMode(Boolean isDebug) {
        if (statUmeng != null)
            statUmeng.setDebugMode(isDebug);

        if (statFireBase != null)
            statFireBase.setDebugMode(isDebug);

        if (statFlurry != null)
            statFlurry.setDebugMode(isDebug);

        if (statFacebook != null)
            statFacebook.setDebugMode(isDebug);
    }

    /**
     * CommonActivity calls this and onResume and onPause from the matching lifecycle callbacks,
     * after the super call.
     */
    public static void onCreate(Activity activity) {
        if (statUmeng != null)
            statUmeng.onCreate(activity);

        if (statFireBase != null)
            statFireBase.onCreate(activity);

        if (statFlurry != null)
            statFlurry.onCreate(activity);

        if (statFacebook != null)
            statFacebook.onCreate(activity);
    }

    public static void onResume(Activity activity) {
        if (statUmeng != null)
            statUmeng.onResume(activity);

        if (statFireBase != null)
            statFireBase.onResume(activity);

        if (statFlurry != null)
            statFlurry.onResume(activity);

        if (statFacebook != null)
            statFacebook.onResume(activity);
    }

    public static void onPause(Activity activity) {
        if (statUmeng != null)
            statUmeng.onPause(activity);

        if (statFireBase != null)
            statFireBase.onPause(activity);

        if (statFlurry != null)
            statFlurry.onPause(activity);

        if (statFacebook != null)
            statFacebook.onPause(activity);
    }

    public static void updateOnlineConfig(Context context) {
        if (statUmeng != null)
            statUmeng.updateOnlineConfig(context);

        if (statFireBase != null)
            statFireBase.updateOnlineConfig(context);

        if (statFlurry != null)
            statFlurry.updateOnlineConfig(context);

        if (statFacebook != null)
            statFacebook.updateOnlineConfig(context);
    }

    public static void reportError(Context context, String error) {
        if (statUmeng != null)
            statUmeng.reportError(context, error);

        if (statFireBase != null)
            statFireBase.reportError(context, error);

        if (statFlurry != null)
            statFlurry.reportError(context, error);

        if (statFacebook != null)
            statFacebook.reportError(context, error);
    }

    public static void setUserProperty(Context context, String key, String value) {
        if (statUmeng != null)
            statUmeng.setUserProperty(context, key, value);

        if (statFireBase != null)
            statFireBase.setUserProperty(context, key, value);

        if (statFlurry != null)
            statFlurry.setUserProperty(context, key, value);

        if (statFacebook != null)
            statFacebook.setUserProperty(context, key, value);
    }

    public static void onEvent(Context context, String eventId) {
        onEvent(context, eventId, true, true, true, true);
    }

    /**
     * A provider gets the event only when it exists and its flag is true, so onEvent(ctx, "share",
     * true, false, false, false) reaches Umeng alone.
     */
    public static void onEvent(Context context, String eventId,
                               boolean isUmeng, boolean isFirebase, boolean isFlurry, boolean isFacebook) {
        // An empty eventId gives a null log, which skips the debug line, but the event is still
        // sent to the providers.
        String jsonLog = createJsonLog(eventId, null);
        if (jsonLog != null) {
            LogUtils.debug(TAG, jsonLog);
        }

        if (statUmeng != null && isUmeng) {
            statUmeng.logEvent(context, eventId);
        }

        if (statFireBase != null && isFirebase) {
            statFireBase.logEvent(context, eventId);
        }

        if (statFlurry != null && isFlurry) {
            statFlurry.logEvent(context, eventId);
        }

        if (statFacebook != null && isFacebook) {
            statFacebook.logEvent(context, eventId);
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        onEvent(context, eventId, map, true, true, true, true);
    }

    /**
     * The map is passed unchanged to each provider. Firebase and Facebook copy it into a Bundle,
     * so it must not be null.
     */
    public static void onEvent(Context context, String eventId, Map<String, String> map,
                               boolean isUmeng, boolean isFirebase, boolean isFlurry, boolean isFacebook) {
        String jsonLog = createJsonLog(eventId, map);
        if (jsonLog != null) {
            LogUtils.debug(TAG, jsonLog);
        }

        if (statUmeng != null && isUmeng) {
            statUmeng.logEvent(context, eventId, map);
        }

        if (statFireBase != null && isFirebase) {
            statFireBase.logEvent(context, eventId, map);
        }

        if (statFlurry != null && isFlurry) {
            statFlurry.logEvent(context, eventId, map);
        }

        if (statFacebook != null && isFacebook) {
            statFacebook.logEvent(context, eventId, map);
        }
    }

    /**
     * Takes no per-provider flags. Of these providers only Flurry acts on begin and end, pairing
     * the two calls by eventId.
     */
    public static void onEventBegin(Context context, String eventId, String label) {
        if (statUmeng != null) {
            statUmeng.onEventBegin(context, eventId, label);
        }

        if (statFireBase != null) {
            statFireBase.onEventBegin(context, eventId, label);
        }

        if (statFlurry != null) {
            statFlurry.onEventBegin(context, eventId, label);
        }

        if (statFacebook != null) {
            statFacebook.onEventBegin(context, eventId, label);
        }
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        if (statUmeng != null) {
            statUmeng.onEventEnd(context, eventId, label);
        }

        if (statFireBase != null) {
            statFireBase.onEventEnd(context, eventId, label);
        }

        if (statFlurry != null) {
            statFlurry.onEventEnd(context, eventId, label);
        }

        if (statFacebook != null) {
            statFacebook.onEventEnd(context, eventId, label);
        }
    }

    public static void downloadResource(Context context, String url, String category) {
    }

    /**
     * Example: key "share" with {"from":"menu"} gives
     * {"EventId":"share","Params":{"from":"menu"}}, and with a null or empty map gives
     * {"EventId":"share"}.
     */
    private static String createJsonLog(String key, Map<String, String> params) {
        JSONObject jo = new JSONObject();

        if (TextUtils.isEmpty(key)) return null;

        try {
            jo.put("EventId", key);
            if (params == null || params.size() == 0) return jo.toString();
            JSONObject map = new JSONObject(params);
            jo.put("Params", map);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return jo.toString();
    }

    /**
     * Get parameter from the first available stat provider
     *
     * @param context Context
     * @param key     parameter name
     * @return parameter value
     */
    public static String getParam(Context context, String key) {
        // Only the first provider that exists is asked. With Umeng present the result is always
        // "", since UmengStat.getParam returns an empty string. The others return null.
        StatProvider statProvider = null;
        if (statUmeng != null) {
            statProvider = statUmeng;
        } else if (statFireBase != null) {
            statProvider = statFireBase;
        } else if (statFlurry != null) {
            statProvider = statFlurry;
        } else if (statFacebook != null) {
            statProvider = statFacebook;
        }

        String ret = null;
        if (statProvider != null) {
            ret = statProvider.getParam(context, key);
        }

        return ret;
    }

    /**
     * Example: joinValue("click", "home", 3) gives "click:home:3", with no values it gives
     * "click", and a null value appears as "null".
     */
    public static String joinValue(String type, Object... values) {
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        for (Object obj : values) {
            sb.append(":").append(obj);
        }

        return sb.toString();
    }

    /**
     * Keeps the text after the last slash, so "com.app:id/button_ok" becomes "button_ok". Text
     * with no slash is returned unchanged. id must be non-null.
     */
    public static String getResourceName(String id) {
        int pos = id.lastIndexOf("/");
        if (pos != -1) {
            id = id.substring(pos + 1);
        }

        return id;
    }
}
