/*
 * Callback that merges conversion data arriving through ˊ into the map given at construction, then
 * passes the merged map through ˋ and to AppsFlyerLib.access$5100. On error, ˏ passes the unmerged
 * map through ˋ and calls onAttributionFailure on AppsFlyerLib.ॱˊ when that is set.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c_2 {
    private AppsFlyerLib ˋ;
    private Map ॱ;
    /**
     * Held weakly, so ˋ skips its work once the context has been collected.
     */
    private WeakReference ˎ;

    AppsFlyerLib$1(AppsFlyerLib appsFlyerLib, Map params, WeakReference contextRef) {
        this.ˋ = appsFlyerLib;
        this.ॱ = params;
        this.ˎ = contextRef;
    }

    private void ˋ(Map<String, String> conversionData) {
        if(this.ˎ.get() != null) {
            // The map becomes a JSON string and goes out under the key "deeplinkAttribution".
            JSONObject json = new JSONObject(conversionData);
            String jsonStr = json.toString();
            AppsFlyerLib.access$3700((Context)this.ˎ.get(), "deeplinkAttribution", jsonStr);
        }

    }

    @Override
    public final void ˊ(Map<String, String> conversionData) {
        // Entries are written into the constructor's map object itself, so existing keys are
        // overwritten and every holder of that map sees the merged data.
        Iterator iterator = conversionData.keySet().iterator();

        while(iterator.hasNext()) {
            String key = (String)iterator.next();
            this.ॱ.put(key, conversionData.get(key));
        }

        this.ˋ(this.ॱ);
        AppsFlyerLib.access$5100( this.ॱ);
    }

    @Override
    public final void ˏ(String errorMessage) {
        if(AppsFlyerLib.ॱˊ != null) {
            this.ˋ(this.ॱ);
            AppsFlyerLib.ॱˊ.onAttributionFailure(errorMessage);
        }

    }
}
