/* Stand-in for the AppsFlyer SDK (not served): in-app event names. */
package com.appsflyer;

public interface AFInAppEventType {
    String SUBSCRIBE = "af_subscribe";
}
