/*
 * Converts slider progress into enhance parameter values. For example, progress 50 gives
 * brightness 0.5, contrast 1.0, fade 1.0 and saturation 1.0.
 */
package com.cydelor.advanceditor.photoedit.enhance;

public class EnhanceValueUtil {

    public static float toBrightnessValue(int progress) {
        return progress * 1.0f / 50 - 0.5f;
    }

    public static float toContrastValue(int progress) {
        return progress * 1.0f / 100 * 1f + 0.5f;
    }

    public static float toVignetteValue(int progress) {
        return progress * 1.0f / 100;
    }

    public static float toFadeValue(int progress) {
        return progress * 1.0f / 100 * 2f + 0.0f;
    }

    public static float toSharpenValue(int progress) {
        return progress * 1.0f / 100;
    }

    public static float toTemperatureValue(int progress) {
        float result;
        // Progress is inverted and split at 50, so both halves meet at 6600: progress 0 gives
        // 40000, 50 gives 6600 and 100 gives 2000.
        int value = 100 - progress;
        if (value > 50) {
            result = (value - 50) * 1.0f / 50 * 33400 + 6600;
        } else {
            result = (value) * 1.0f / 50 * 4600 + 2000;
        }
        return result;
    }

    public static float toSaturationValue(int progress) {
        return progress * 1.0f / 50;
    }
}
