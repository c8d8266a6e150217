/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Lottie JSON document read with org.json: size, frame range, frame rate, image assets,
 * precomps, fonts and layers.
 */
public class LottieComposition {
    private final Rect bounds;
    final float startFrame;
    final float endFrame;
    private final float frameRate;
    private final Map<String, LottieImageAsset> images = new LinkedHashMap<>();
    final Map<String, List<Layer>> precomps = new HashMap<>();
    /** fName to {fFamily, fStyle}. */
    final Map<String, String[]> fonts = new HashMap<>();
    final List<Layer> layers;

    LottieComposition(JSONObject json) {
        bounds = new Rect(0, 0, json.optInt("w"), json.optInt("h"));
        startFrame = (float) json.optDouble("ip", 0);
        endFrame = (float) json.optDouble("op", 0);
        frameRate = (float) json.optDouble("fr", 0);
        JSONArray assets = json.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject a = assets.optJSONObject(i);
            if (a == null) continue;
            String id = a.optString("id");
            if (a.has("layers")) {
                precomps.put(id, Layer.parseAll(a.optJSONArray("layers")));
            } else if (a.has("p")) {
                images.put(id, new LottieImageAsset(id, a.optInt("w"), a.optInt("h"),
                        a.optString("p"), a.optString("u")));
            }
        }
        JSONObject fontsJson = json.optJSONObject("fonts");
        JSONArray list = fontsJson == null ? null : fontsJson.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject f = list.optJSONObject(i);
            if (f != null) {
                fonts.put(f.optString("fName"), new String[]{f.optString("fFamily"), f.optString("fStyle")});
            }
        }
        layers = Layer.parseAll(json.optJSONArray("layers"));
    }

    public Rect getBounds() {
        return bounds;
    }

    /** Length in milliseconds: (op - ip) / fr * 1000. */
    public float getDuration() {
        // A frame rate of 0 or less gives 0 here, and the fraction of a millisecond is kept.
        // Lottie divides without the check and truncates to whole milliseconds.
        return frameRate <= 0 ? 0 : (endFrame - startFrame) / frameRate * 1000f;
    }

    public float getFrameRate() {
        return frameRate;
    }

    public Map<String, LottieImageAsset> getImages() {
        return images;
    }
}
