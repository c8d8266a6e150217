/*
 * AppsFlyer conversion listener that writes attribution results to the log and does nothing else
 * with them.
 */
package com.cydelor.storyart.app;

import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.cydelor.storyart.common.toast.LogUtil2;

import java.util.Map;

/**
 * Receives AppsFlyer attribution results for the application and only logs them; nothing in the
 * app reads attribution data.
 */
public class MainConversionListener implements AppsFlyerConversionListener {

    private static final String TAG = "MainConversionListener";

    /**
     * The application context is not needed for logging and is not kept.
     */
    public MainConversionListener(Context context) {
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {
        // attributionData must not be null, since its entries are iterated.
        for (Map.Entry<String, String> entry : attributionData.entrySet()) {
            // Logs every key and value directly with Log.d. Unlike the failure path, this does not
            // go through LogUtil2.
            Log.d(TAG, "attribution: " + entry.getKey() + " = " + entry.getValue());
        }
    }

    /**
     * Goes through LogUtil2, so it stays silent once verbose logging is off.
     */
    @Override
    public void onAttributionFailure(String errorMessage) {
        LogUtil2.logError(TAG, "attribution failure: " + errorMessage);
    }
}
