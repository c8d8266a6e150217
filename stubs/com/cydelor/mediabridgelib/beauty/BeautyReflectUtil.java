/* Stand-in for the native MediaBridge CPU beauty library (not served): smooths the NV21 luma inside the face rectangle in Java. */
package com.cydelor.mediabridgelib.beauty;

import android.graphics.Rect;

public class BeautyReflectUtil {

    /**
     * Softens the Y plane of an NV21 frame in place inside rect (the whole frame when null):
     * each pixel moves toward its 3x3 mean by level percent (0..100).
     */
    public static void beautifyNv21(byte[] nv21, int width, int height, int level, Rect rect) {
        if (nv21 == null || level <= 0 || nv21.length < width * height) {
            return;
        }
        Rect area = rect == null ? new Rect(0, 0, width, height) : new Rect(rect);
        if (!area.intersect(1, 1, width - 1, height - 1)) {
            return;
        }
        float amount = Math.min(level, 100) / 100f;
        byte[] source = new byte[width * height];
        System.arraycopy(nv21, 0, source, 0, source.length);
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                int sum = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        sum += source[(y + dy) * width + x + dx] & 0xff;
                    }
                }
                int value = source[y * width + x] & 0xff;
                nv21[y * width + x] = (byte) Math.round(value + (sum / 9f - value) * amount);
            }
        }
    }

    /**
     * Frees per-size state; the Java smoothing keeps none.
     */
    public static void beautifyUnInit() {
    }
}
