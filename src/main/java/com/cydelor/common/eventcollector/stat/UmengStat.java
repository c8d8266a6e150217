/*
 * Connects Umeng analytics (MobclickAgent) to the provider interface. init starts the agent with
 * an app key and a channel found by getChannel. onResume and onPause forward to the agent, which
 * counts sessions from each matched pair, so each Activity must make both calls. Events and error
 * reports are forwarded, and the remaining methods are ignored.
 */
package com.cydelor.common.eventcollector.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.cydelor.common.utils.AppKeyUtils;
import com.cydelor.common.utils.VersionUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengStat implements StatProvider {

	@Override
	public boolean init(Context ctx) {
		// The channel comes from getChannel, so the Walle channel written into the APK takes
		// priority over the manifest value.
		MobclickAgent.startWithConfigure(
                new MobclickAgent.UMAnalyticsConfig(ctx,
                        AppKeyUtils.getAppKey(ctx),
                        getChannel(ctx)));
		
		MobclickAgent.setScenarioType(ctx, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.setCheckDevice(false);
		
		return true;
	}

	@Override
	public void setDebugMode(Boolean isTestMode) {
		MobclickAgent.setDebugMode(isTestMode);
		// The same flag turns on both debug mode and encryption, so both change together.
		MobclickAgent.enableEncrypt(isTestMode); //Encrypt analysis post data when for debug
	}

	@Override
	public void onCreate(Context ctx) {
		
	}


	@Override
	public void onResume(Context ctx) {
		MobclickAgent.onResume(ctx);
	}


	@Override
	public void onPause(Context ctx) {
		MobclickAgent.onPause(ctx);
	}


	@Override
	public void updateOnlineConfig(Context ctx) {

	}


	@Override
	public void reportError(Context ctx, String error) {
		MobclickAgent.reportError(ctx, error);
	}


	@Override
	public void setUserProperty(Context ctx, String key, String value) {

	}


	@Override
	public void logEvent(Context ctx, String key) {
		MobclickAgent.onEvent(ctx, key);
	}


	@Override
	public void logEvent(Context ctx, String key, Map<String, String> params) {
		MobclickAgent.onEvent(ctx, key, params);
	}

	@Override
	public void onEventBegin(Context ctx, String key, String labeL) {

	}


	@Override
	public void onEventEnd(Context ctx, String key, String label) {

	}


	@Override
    public String getParam(Context ctx, String key) {
	    // Returns an empty string instead of null. Because StatOnEvent.getParam asks Umeng first,
	    // callers then get "" whenever Umeng was set up.
	    return "";
    }

	/**
	 * Tries the Walle channel first and uses it if non-empty. Otherwise it falls back to
	 * UMENG_CHANNEL meta-data with a null default, so the result can be null when neither is
	 * present. Each choice is logged at error level.
	 */
	public static String getChannel(Context context) {
		String channel = null;
		ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
		if (channelInfo != null) {
			channel = channelInfo.getChannel();
			if (!TextUtils.isEmpty(channel)) {
				Log.e("ChannelDebug","walle channel="+channel);
				return channel;
			}
		}
		channel = VersionUtils.getMetaData(context, "UMENG_CHANNEL", null);
		Log.e("ChannelDebug","manifest channel="+channel);
		return channel;
	}

}
