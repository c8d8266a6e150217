/*
 * Maps a filter key to a filter asset folder, read once from a bundled JSON array, and builds a
 * Filter from that folder on request. A single lazily created instance owns the map and the
 * application context. The map is filled in the constructor. getFilterByPath returns null when the
 * key is unknown or either shader of the built Filter is empty.
 */
package com.lanrovo.render.engine.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydelor.mediabridgelib.bean.Filter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterMapHelper {
    private static final String FILTER_MAP_JSON = "filter/filtermap.json";
    private static final String FILTER_PRE = "filters/";
    private Map<String, String> mFilterMap = null;
    private Context mContext;
    private static FilterMapHelper mInstance;
    private FilterMapHelper(Context cxt) {
        mContext = cxt;
        mFilterMap = new HashMap<>();
        loadFilterMap();
    }

    /**
     * The first caller's application context is kept; contexts passed on later calls are ignored.
     */
    public static FilterMapHelper getInstance(Context cxt) {
        if (mInstance == null) {
            mInstance = new FilterMapHelper(cxt.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * Each object contributes its "class" value as key and its "path" value as folder. A missing
     * key becomes "" through optString, and a repeated class overwrites the earlier entry. A parse
     * error keeps whatever entries were added before it.
     */
    private void loadFilterMap() {
        try {
            String jsonStr = StickerUtil.loadStringFromFile(mContext, FILTER_MAP_JSON);
            if (TextUtils.isEmpty(jsonStr)) {
                return;
            }
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tmpJsonObj = array.optJSONObject(i);
                if (tmpJsonObj != null) {
                    String cls = tmpJsonObj.optString("class");
                    String path = tmpJsonObj.optString("path");
                    mFilterMap.put(cls, path);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument is looked up against the "class" keys. The mapped folder is prefixed with
     * "filters/" before the Filter is built.
     */
    public Filter getFilterByPath(String path) {
        String filterPath = mFilterMap.get(path);

        if (TextUtils.isEmpty(filterPath)) {
            return null;
        } else {
            Filter filter = new Filter(mContext, FILTER_PRE + filterPath);
            if (TextUtils.isEmpty(filter.getVertextShader()) || TextUtils.isEmpty(filter.getFragmentShader())) {
                return null;
            }
            return filter;
        }
    }
}
