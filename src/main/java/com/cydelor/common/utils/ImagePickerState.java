/*
 * Keeps process-wide flags in static fields with no locking: debug starts false and is read
 * through isDebug, enabled starts false, and pickerAvailable starts true until setPickerAvailable
 * reports otherwise.
 */
package com.cydelor.common.utils;

/**
 * Process-wide flags: debug mode, whether the face library is enabled, and whether an image
 * picker could be found.
 */
public class ImagePickerState {
    private static boolean debug = false;
    private static boolean enabled = false;
    private static boolean pickerAvailable = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void setEnabled(boolean enabled) {
        ImagePickerState.enabled = enabled;
    }

    public static void setPickerAvailable(boolean available) {
        pickerAvailable = available;
    }
}
