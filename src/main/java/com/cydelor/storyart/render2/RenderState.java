/*
 * Keeps the current render inputs in static fields shared across the process: image bitmaps, video
 * layers, text layers, the background and a template id. The setters for bitmaps, layers, text
 * layers and background assign under lock, while the getters, setTemplateId and clear do not. Code
 * that needs several fields to match can therefore hold lock itself while reading them. Stored
 * maps and lists are the caller's own objects, kept by reference.
 */
package com.cydelor.storyart.render2;

import android.graphics.Bitmap;

import com.cydelor.storyart.dynamic.VideoEntry;

import java.util.HashMap;
import java.util.List;

public class RenderState {
    private static HashMap<String, Bitmap> bitmaps = null;
    private static HashMap<String, VideoEntry> layers = null;
    private static List<TextLayer> textLayers = null;
    private static Bitmap background = null;
    public final static Object lock = new Object();
    private static String templateId = null;

    public static void setBackground(Bitmap bg) {
        synchronized (lock) {
            background = bg;
        }
    }

    public static void setLayers(HashMap<String,VideoEntry> videoInfoHashMap) {
        synchronized (lock) {
            layers = videoInfoHashMap;
        }
    }

    public static HashMap<String, Bitmap> getBitmaps() {
        return bitmaps;
    }

    public static String getTemplateId() {
        return templateId;
    }

    public static List<TextLayer> getTextLayers() {
        return textLayers;
    }

    public static HashMap<String,VideoEntry> getLayers() {
        return layers;
    }

    public static void setBitmaps(HashMap<String, Bitmap> bitmaps) {
        synchronized (lock) {
            RenderState.bitmaps = bitmaps;
        }
    }

    public static Bitmap getBackground() {
        return background;
    }

    public static void setTextLayers(List<TextLayer> textLayers) {
        synchronized (lock) {
            RenderState.textLayers = textLayers;
        }
    }

    /**
     * Resets every field to null, including templateId, without taking lock.
     */
    public static void clear() {
        bitmaps = null;
        layers = null;
        textLayers = null;
        background = null;
        templateId = null;
    }

    public static void setTemplateId(String value) {
        templateId = value;
    }
}
