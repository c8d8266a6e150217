/*
 * Parses the "elements_3d" array into ThreeDimenStickerInfo records, keeping only entries whose
 * type is TMPL_GLASSES. The returned array has the same length as the JSON array, so slots for
 * other types or for entries that are not objects stay null. A missing or empty array returns
 * null.
 */
package com.lanrovo.render.engine.data;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreeDimenStickerInfo {
    private static final String TAG = "ThreeDimenStickerInfo";
    private static final String KEY = "elements_3d";

    private static final int TMPL_GLASSES = 2;
    public int type;
    public String name;
    public int[] size;
    public int templeLength;

    /**
     * Missing keys fall back to the optInt and optString defaults of 0 and "". size is null when
     * its text is empty or has no comma.
     */
    private static ThreeDimenStickerInfo create3DStickerInfo(JSONObject json) {
        ThreeDimenStickerInfo info = new ThreeDimenStickerInfo();
        info.type = json.optInt("type");
        info.name = json.optString("name");
        info.size = cretePointByString(json.optString("size"));
        info.templeLength = json.optInt("templeLength");
        return info;
    }

    /**
     * Parses "{w, h}" text the same way as StickerInfo.cretePointByString: "{300, 120}" gives
     * [300, 120]. Empty text, or text with no comma, gives null.
     */
    public static int[] cretePointByString(String wh) {
        int[] point = new int[2];
        if (TextUtils.isEmpty(wh)) {
            return null;
        }
        String[] points = wh.split(",");
        if (points.length > 1) {
            String x = points[0];
            String y = points[1];

            x = x.substring(x.indexOf("{") + 1).trim();
            point[0] = Integer.valueOf(x);
            y = y.substring(0, y.indexOf("}")).trim();
            point[1] = Integer.valueOf(y);
            return point;
        } else {
            return null;
        }
    }

    public ThreeDimenStickerInfo[] create3DStickerInfoByJson(String json) throws JSONException {
        JSONObject config = new JSONObject(json);
        JSONArray array = config.optJSONArray(KEY);
        ThreeDimenStickerInfo[] infos = null;

        if (array != null && array.length() > 0) {
            infos = new ThreeDimenStickerInfo[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject json_ = (JSONObject) array.optJSONObject(i);
                if (json_ != null) {
                    if (json_.optInt("type") == TMPL_GLASSES) {
                        infos[i] = create3DStickerInfo(json_);
                    }
                }
            }
        }
        return infos;
    }
}
