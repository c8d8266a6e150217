/* Stand-in for the AppsFlyer SDK (not served): the internal callback type that AppsFlyerLib$1 implements. */
package com.appsflyer;

import java.util.Map;

interface t {

    /** Result of an attribution request: data on success, a message on failure. */
    interface c_2 {
        void ˊ(Map<String, String> conversionData);

        void ˏ(String errorMessage);
    }
}
