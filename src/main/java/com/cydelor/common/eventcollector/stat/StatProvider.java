/*
 * Common contract for each analytics backend, called by StatOnEvent for every provider in turn. An
 * implementation may leave any method empty.
 */
package com.cydelor.common.eventcollector.stat;

import android.content.Context;

import java.util.Map;

public interface StatProvider {

	void setDebugMode(Boolean isDebugMode);

	void onCreate(Context ctx);

	void onResume(Context ctx);

	void onPause(Context ctx);

	void updateOnlineConfig(Context ctx);

	void reportError(Context ctx, String error);

	void setUserProperty(Context ctx, String key, String value);

	void logEvent(Context ctx, String key);

	void logEvent(Context ctx, String key, Map<String, String> params);

	void onEventBegin(Context ctx, String key, String label);

	void onEventEnd(Context ctx, String key, String label);

    String getParam(Context ctx, String key);

	/**
	 * StatOnEvent calls this right after creating a provider and ignores the result. The other
	 * methods assume it has run.
	 */
	boolean init(Context ctx);
}
