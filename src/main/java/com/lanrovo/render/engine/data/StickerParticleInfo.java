/*
 * Parses the "elements_particle" array of a sticker configuration into particle records, with the
 * type field deciding which extra keys are read. Face particles take anchor indices and an offset
 * from the "ulsee" sub-keys when DetectUtils.checkIsUls() returns true, otherwise from the
 * "legacy" sub-keys. Screen and sticker particles take a "localCord" offset. Sticker particles
 * also turn their "linkage" name into an index in the StickerInfo array passed in. Touch particles
 * and unknown types keep only name and type.
 */
package com.lanrovo.render.engine.data;

import android.text.TextUtils;

import com.cydelor.mediabridgelib.detect.DetectUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerParticleInfo {
    public static final String TAG = "StickerParticleInfo";
    // 用户交互
    public static final int PARTICLE_TYPE_1_TOUCH = 0x1;
    // 人脸交互
    public static final int PARTICLE_TYPE_2_FACE = 0x2;
    // 屏幕
    public static final int PARTICLE_TYPE_3_SCREEN = 0x3;
    // 贴纸
    public static final int PARTICLE_TYPE_4_STICKER = 0x4;

    public static final int NO_STICKER_INDEX = -1;

    public String name;
    public int type;

    public int[] anchors;
    public float[] offset;

    public String linkStickerName;
    /**
     * Stays NO_STICKER_INDEX unless a sticker with a matching name is found during parsing.
     */
    public int linkStickerIndex = NO_STICKER_INDEX;

    /**
     * Returns null for a missing or empty array; a non-numeric entry throws JSONException.
     */
    private static int[] createIntArrayByString(JSONArray array) throws JSONException {
        if (array != null && array.length() > 0) {
            int[] result = new int[array.length()];
            for (int i = 0; i < array.length(); i++) {
                result[i] = array.getInt(i);
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * "{0.5, -1.0}" splits into "{0.5" and " -1.0}", giving [0.5, -1.0]. Empty text, or text with
     * no comma, gives null.
     */
    private static float[] creteFloatPointByString(String wh) {
        float[] point = new float[2];
        if (TextUtils.isEmpty(wh)) {
            return null;
        }
        String[] points = wh.split(",");
        if (points.length > 1) {
            String x = points[0];
            String y = points[1];

            x = x.substring(x.indexOf("{") + 1).trim();
            point[0] = Float.valueOf(x);

            y = y.substring(0, y.indexOf("}")).trim();
            point[1] = Float.valueOf(y);

            return point;
        } else {
            return null;
        }
    }

    public boolean isTouchParticle() {
        return type == PARTICLE_TYPE_1_TOUCH;
    }

    /**
     * The result has one slot for each JSON entry, and a slot stays null when its entry is not an
     * object. Returns null when the key is absent or the array is empty. For face, screen and
     * sticker types, the "anchors", "offset" and "linkage" keys are read with get methods, so a
     * missing one throws JSONException.
     */
    public StickerParticleInfo[] parseStickerParticleInfos(String json, StickerInfo[] stickerInfos) throws JSONException {
        JSONObject config = new JSONObject(json);
        if (config.has("elements_particle")) {
            JSONArray array = config.getJSONArray("elements_particle");
            if (array != null && array.length() > 0) {
                StickerParticleInfo[] particleInfos = new StickerParticleInfo[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json_ = (JSONObject) array.optJSONObject(i);
                    if (json_ != null) {
                        particleInfos[i] = new StickerParticleInfo();
                        particleInfos[i].name = json_.optString("name");
                        particleInfos[i].type = json_.optInt("type");

                        if (particleInfos[i].type == PARTICLE_TYPE_2_FACE) {
                            JSONObject anchors = json_.getJSONObject("anchors");
                            JSONObject offset = json_.getJSONObject("offset");
                            if (DetectUtils.checkIsUls()) {
                                particleInfos[i].anchors = createIntArrayByString(anchors.getJSONArray("ulsee"));
                                particleInfos[i].offset = creteFloatPointByString(offset.getString("ulsee"));
                            } else {
                                particleInfos[i].anchors = createIntArrayByString(anchors.getJSONArray("legacy"));
                                particleInfos[i].offset = creteFloatPointByString(offset.getString("legacy"));
                            }
                        } else if (particleInfos[i].type == PARTICLE_TYPE_3_SCREEN) {
                            JSONObject offset = json_.getJSONObject("offset");
                            particleInfos[i].offset = creteFloatPointByString(offset.getString("localCord"));
                        } else if (particleInfos[i].type == PARTICLE_TYPE_4_STICKER) {
                            JSONObject offset = json_.getJSONObject("offset");
                            particleInfos[i].offset = creteFloatPointByString(offset.getString("localCord"));
                            particleInfos[i].linkStickerName = json_.getString("linkage");

                            // The link index is the first position whose name equals the linkage
                            // name. When no stickers are passed in, it stays NO_STICKER_INDEX.
                            if (stickerInfos != null && stickerInfos.length > 0) {
                                for (int m = 0, len = stickerInfos.length; m < len; m++) {
                                    if (stickerInfos[m].name.equals(particleInfos[i].linkStickerName)) {
                                        particleInfos[i].linkStickerIndex = m;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                return particleInfos;
            }
        }

        return null;
    }
}
