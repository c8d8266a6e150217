/*
 * Records events and user properties with Firebase Analytics. init gets the shared
 * FirebaseAnalytics instance and at once tags the user with country, language, app version,
 * channel and device ID. Later calls add properties or log events as Bundles. Lifecycle, debug,
 * error and timed-event calls are ignored.
 */
package com.cydelor.common.eventcollector.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cydelor.common.utils.AppUtils;

import java.util.Locale;
import java.util.Map;

public class FirebaseStat implements StatProvider {

	private FirebaseAnalytics analytics;
	
	@Override
	public boolean init(Context ctx) {
		analytics = FirebaseAnalytics.getInstance(ctx);

		// The country code comes from the app's private preferences file. It is set only when
		// non-empty, so a missing value leaves any earlier country property alone.
		SharedPreferences preferences = ctx.getSharedPreferences("camera_config_pref", Context.MODE_PRIVATE);
		String countryCode = preferences.getString("country_code_220", "");
		if (!TextUtils.isEmpty(countryCode)) {
			analytics.setUserProperty("country", countryCode);
		}

		Locale currentLocale = Locale.getDefault();
		// Uses the language code of the device's default locale, for example "en" for English.
		analytics.setUserProperty("language", currentLocale.getLanguage());

		analytics.setUserProperty("version", AppUtils.getVersionName(ctx));

		// Reads the same UMENG_CHANNEL meta-data that UmengStat uses as a fallback, defaulting to
		// null, and sets the property even when null.
		String channel = AppUtils.getMetaData(ctx, "UMENG_CHANNEL", null);
		analytics.setUserProperty("channel", channel);

		String deviceId = AppUtils.getDeviceId(ctx);
		analytics.setUserProperty("deviceId", deviceId);

		return true;
	}

	@Override
	public void setDebugMode(Boolean isTestMode) {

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
		// The null check keeps property calls made before init from doing anything.
		if (analytics != null) {
			analytics.setUserProperty(key,value);
		}
	}


	@Override
	public void logEvent(Context ctx, String key) {
		// Any exception during logging is caught and dropped, so a failed event never reaches the
		// caller.
		try {
			analytics.logEvent(key, new Bundle());
		} catch (Exception e) {

		}
	}


	@Override
	public void logEvent(Context ctx, String key, Map<String, String> params) {
		Bundle eventParam = new Bundle();
		// Each entry becomes a string parameter, so {"from":"menu"} is logged as parameter
		// from="menu". params must be non-null.
		for(Map.Entry<String, String> entry : params.entrySet()) {
			eventParam.putString(entry.getKey(), entry.getValue());
		}
		try {
			analytics.logEvent(key, eventParam);
		} catch (Exception e) {

		}
	}

	@Override
	public void onEventBegin(Context ctx, String key, String labeL) {

	}


	@Override
	public void onEventEnd(Context ctx, String key, String label) {

	}


	@Override
	public String getParam(Context ctx, String key) {
		return null;
	}
}
