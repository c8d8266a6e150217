/*
 * Shows short or long toasts from a string resource or from text, always through the application
 * context.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, shown on the application context so no activity is held.
 */
public class MessageToast {

    public static void show(Context context, int resId) {
        // Resource toasts go through showMessage with Toast.LENGTH_SHORT, so both show overloads
        // display for the same short time.
        showMessage(context, Toast.LENGTH_SHORT, resId);
    }

    public static void show(Context context, String message) {
        Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showMessage(Context context, int duration, int resId) {
        Toast.makeText(context.getApplicationContext(), resId, duration).show();
    }
}
