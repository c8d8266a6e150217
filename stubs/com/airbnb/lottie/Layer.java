/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

import android.graphics.Canvas;
import android.graphics.Color;

import com.airbnb.lottie.model.DocumentData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One layer of a composition: type, name, frame range and a transform with linearly
 * interpolated keyframes (parenting, masks and mattes are not applied).
 */
class Layer {
    static final int PRECOMP = 0;
    static final int IMAGE = 2;
    static final int TEXT = 5;

    final String name;
    final int type;
    final String refId;
    final float inFrame;
    final float outFrame;
    final float startTime;
    final boolean hidden;
    final Prop anchor;
    final Prop position;
    final Prop scale;
    final Prop rotation;
    final Prop opacity;
    /** Text layers only. */
    final DocumentData document;
    final float boxWidth;

    Layer(JSONObject json) {
        name = json.optString("nm");
        type = json.optInt("ty", -1);
        refId = json.optString("refId", null);
        inFrame = (float) json.optDouble("ip", 0);
        outFrame = (float) json.optDouble("op", 0);
        // Time stretch "sr" and time remap "tm" are not read here, though Lottie applies both to a
        // layer's frames.
        startTime = (float) json.optDouble("st", 0);
        hidden = json.optBoolean("hd") || json.optInt("td") == 1;
        JSONObject ks = json.optJSONObject("ks");
        if (ks == null) ks = new JSONObject();
        anchor = new Prop(ks.optJSONObject("a"), 0f);
        // A split position ("s" true with separate "x" and "y") has no "k", so it reads as 0,0
        // here, where Lottie animates each axis.
        position = new Prop(ks.optJSONObject("p"), 0f);
        scale = new Prop(ks.optJSONObject("s"), 100f);
        rotation = new Prop(ks.optJSONObject("r"), 0f);
        opacity = new Prop(ks.optJSONObject("o"), 100f);
        JSONObject doc = null;
        JSONObject t = json.optJSONObject("t");
        JSONObject d = t == null ? null : t.optJSONObject("d");
        JSONArray k = d == null ? null : d.optJSONArray("k");
        if (k != null && k.optJSONObject(0) != null) {
            doc = k.optJSONObject(0).optJSONObject("s");
        }
        if (type == TEXT && doc != null) {
            JSONArray fc = doc.optJSONArray("fc");
            int color = Color.BLACK;
            if (fc != null && fc.length() >= 3) {
                // Colours are 0..1 in current files and 0..255 in old ones.
                float m = fc.optDouble(0) > 1 || fc.optDouble(1) > 1 || fc.optDouble(2) > 1 ? 1f : 255f;
                color = Color.rgb((int) (fc.optDouble(0) * m), (int) (fc.optDouble(1) * m), (int) (fc.optDouble(2) * m));
            }
            int j = doc.optInt("j");
            DocumentData.Justification just = j == 1 ? DocumentData.Justification.RIGHT_ALIGN
                    : j == 2 ? DocumentData.Justification.CENTER : DocumentData.Justification.LEFT_ALIGN;
            document = new DocumentData(doc.optString("t"), doc.optString("f"),
                    (float) doc.optDouble("s", 14), color, just);
            JSONArray sz = doc.optJSONArray("sz");
            boxWidth = sz == null ? 0 : (float) sz.optDouble(0);
        } else {
            document = null;
            boxWidth = 0;
        }
    }

    static List<Layer> parseAll(JSONArray array) {
        List<Layer> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) list.add(new Layer(o));
        }
        return list;
    }

    /** Moves the canvas into this layer's space at the given frame. */
    void applyTransform(Canvas canvas, float frame) {
        float[] p = position.get(frame);
        float[] a = anchor.get(frame);
        float[] s = scale.get(frame);
        canvas.translate(p[0], p.length > 1 ? p[1] : 0);
        canvas.rotate(rotation.get(frame)[0]);
        canvas.scale(s[0] / 100f, (s.length > 1 ? s[1] : s[0]) / 100f);
        canvas.translate(-a[0], a.length > 1 ? -a[1] : 0);
    }

    /** An animatable value: static "k" (number or array) or keyframes with "t" and "s". */
    static class Prop {
        final float[] times;
        final float[][] values;

        Prop(JSONObject json, float def) {
            Object k = json == null ? null : json.opt("k");
            if (k instanceof JSONArray && ((JSONArray) k).opt(0) instanceof JSONObject) {
                JSONArray frames = (JSONArray) k;
                List<float[]> vals = new ArrayList<>();
                List<Float> ts = new ArrayList<>();
                for (int i = 0; i < frames.length(); i++) {
                    JSONObject f = frames.optJSONObject(i);
                    if (f == null) continue;
                    // Old files end a keyframe with "e" and leave "s" off the last one.
                    JSONObject prev = i > 0 ? frames.optJSONObject(i - 1) : null;
                    Object v = f.has("s") ? f.opt("s") : prev != null ? prev.opt("e") : null;
                    if (v == null) continue;
                    ts.add((float) f.optDouble("t"));
                    vals.add(floats(v, def));
                }
                times = new float[ts.size()];
                for (int i = 0; i < times.length; i++) times[i] = ts.get(i);
                values = vals.isEmpty() ? new float[][]{{def, def}} : vals.toArray(new float[0][]);
            } else {
                times = new float[]{0};
                values = new float[][]{k == null ? new float[]{def, def} : floats(k, def)};
            }
        }

        private static float[] floats(Object v, float def) {
            if (v instanceof JSONArray) {
                JSONArray a = (JSONArray) v;
                float[] out = new float[Math.max(a.length(), 1)];
                out[0] = def;
                for (int i = 0; i < a.length(); i++) out[i] = (float) a.optDouble(i, def);
                return out;
            }
            return v instanceof Number ? new float[]{((Number) v).floatValue()} : new float[]{def};
        }

        float[] get(float frame) {
            if (values.length == 1 || times.length < 2 || frame <= times[0]) return values[0];
            for (int i = 1; i < values.length; i++) {
                if (frame < times[i]) {
                    // Always a straight line between keys. The "i"/"o" easing handles and the "h"
                    // hold flag, which Lottie reads from each keyframe, are ignored, so eased or
                    // held keys still blend linearly.
                    float f = (frame - times[i - 1]) / (times[i] - times[i - 1]);
                    float[] a = values[i - 1];
                    float[] b = values[i];
                    float[] out = new float[a.length];
                    for (int j = 0; j < a.length; j++) out[j] = a[j] + (j < b.length ? b[j] - a[j] : 0) * f;
                    return out;
                }
            }
            return values[values.length - 1];
        }
    }
}
