/*
 * Connects Flurry to the provider interface. init starts FlurryAgent with a key from manifest
 * meta-data, and events and timed events go straight to the static FlurryAgent API. Lifecycle,
 * error and user-property calls are ignored. Timed events depend on onEventBegin and onEventEnd
 * being called with the same key.
 */
package com.cydelor.common.eventcollector.stat;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.cydelor.common.utils.AppUtils;
import com.cydelor.common.utils.ImagePickerState;
import com.cydelor.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class FlurryStat implements StatProvider {

	@Override
	public boolean init(Context ctx) {
		
		// The debug flag picks which meta-data entry holds the key, so debug and release builds
		// can report to separate Flurry projects.
		String keyStr = ImagePickerState.isDebug() ? "FLURRY_CHANNEL_DEV" : "FLURRY_CHANNEL";
		String key = AppUtils.getMetaData(ctx, keyStr, null);
		// Without a key, FlurryAgent is never initialized and init returns false.
		if (StringUtils.isEmpty(key)) {
			Log.e("FlurryStatApiImpl", "Flurry_channel" + keyStr + " is empty !!!!!");
			return false;
		} else {
			FlurryAgent.init(ctx, key);
			return true;
		}
	}

	@Override
	public void setDebugMode(Boolean isTestMode) {
		// Unboxes isTestMode, so a null value cannot be passed here.
		FlurryAgent.setLogEnabled(isTestMode);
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
		FlurryAgent.logEvent(key);
	}


	@Override
	public void logEvent(Context ctx, String key, Map<String, String> params) {
		// Passes the map straight to Flurry as event parameters.
		FlurryAgent.logEvent(key, params);
		Bundle eventParam = new Bundle();
		for(Map.Entry<String, String> entry : params.entrySet()) {
			eventParam.putString(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public void onEventBegin(Context ctx, String key, String labeL) {
		// Example: onEventBegin(ctx, "upload", "photo") starts a timed event "upload" with
		// parameter upload="photo". The true argument marks the event as timed.
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, labeL);
		FlurryAgent.logEvent(key, params, true);
	}


	@Override
	public void onEventEnd(Context ctx, String key, String label) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, label);
		// Ends the timed event that onEventBegin opened under the same key, attaching key=label as
		// a parameter.
		FlurryAgent.endTimedEvent(key, params);
	}


	@Override
	public String getParam(Context ctx, String key) {
		return null;
	}
}
