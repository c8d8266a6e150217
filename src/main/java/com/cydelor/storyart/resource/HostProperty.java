/*
 * Picks the resource server once at startup from the app version code, with an optional system
 * property that overrides the host.
 */
package com.cydelor.storyart.resource;

import android.content.Context;
import android.util.Log;

import com.cydelor.common.utils.VersionUtils;

public class HostProperty {
    public static void init(Context context) {
        int appVersionCode = VersionUtils.getVersionCode(context);
        // A version code of 10000 or more selects the beta host; anything lower uses the formal
        // one.
        boolean isBeta = appVersionCode >= 10000;
        if (isBeta) {
            Log.e("HostProperty", "HostProperty mode = BETA");
        } else {
            Log.e("HostProperty", "HostProperty mode = FORMAL");
        }
        ApiManager.setUseBetaHost(isBeta);
        // A run points the placeholder hosts at its own server: -Dresource_host=http://host:port
        String host = System.getProperty("resource_host");
        // This runs after the beta choice, so a non-empty resource_host always wins. setHost also
        // discards any existing ApiManager instance.
        if (host != null && !host.isEmpty()) {
            ApiManager.setHost(host);
        }
    }
}
