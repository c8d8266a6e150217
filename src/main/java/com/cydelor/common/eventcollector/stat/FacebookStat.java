/*
 * Sends events to Facebook App Events through an AppEventsLogger made in init. Of the provider
 * calls only init, setDebugMode and the two logEvent methods do anything here, and every other
 * call is ignored. A logger is created only when the manifest carries a Facebook application ID.
 */
package com.cydelor.common.eventcollector.stat;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.cydelor.common.utils.AppUtils;
import com.cydelor.common.utils.LogUtils;
import com.cydelor.common.utils.StringUtils;

import java.util.Map;

public class FacebookStat implements StatProvider{

    /**
     * Stays null unless init found a non-empty application ID, so the logEvent methods depend on a
     * successful init.
     */
    AppEventsLogger logger;

    @Override
    public boolean init(Context ctx) {
        String facebookId = AppUtils.getMetaData(ctx, "com.facebook.sdk.ApplicationId", "");
        if (StringUtils.isEmpty(facebookId)) {
            LogUtils.error("FacebookStatImpl", "ApplicationId : com.facebook.sdk.ApplicationId is empty !!!!!");
            return false;
        }

        logger = AppEventsLogger.newLogger(ctx);

        return true;
    }

    @Override
    public void setDebugMode(Boolean isTestMode) {
        // isTestMode is unboxed here, so it must be non-null. When it is true, App Events logging
        // output is also turned on.
        FacebookSdk.setIsDebugEnabled(isTestMode);
        if (isTestMode)
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    @Override
    public void onCreate(Context ctx) {

    }


    @Override
    public void onResume(Context ctx) {

    }


    @Override
    public void onPause(Context ctx) {

    }


    @Override
    public void updateOnlineConfig(Context ctx) {

    }


    @Override
    public void reportError(Context ctx, String error) {

    }


    @Override
    public void setUserProperty(Context ctx, String key, String value) {

    }


    @Override
    public void logEvent(Context ctx, String key) {
        logger.logEvent(key);
    }


    @Override
    public void logEvent(Context ctx, String key, Map<String, String> params) {
        // Copies each map entry into the Bundle as a string, keeping keys as given. params must be
        // non-null.
        Bundle p = new Bundle();
        for(String param : params.keySet()) {
            p.putString(param, params.get(param));
        }

        logger.logEvent(key, p);
    }

    @Override
    public void onEventBegin(Context ctx, String key, String labeL) {

    }


    @Override
    public void onEventEnd(Context ctx, String key, String label) {

    }


    @Override
    public String getParam(Context ctx, String key) {
        // Always null, so StatOnEvent.getParam gets nothing from this provider.
        return null;
    }
}
