package com.cydelor.storyart.common.toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import java.util.WeakHashMap;

public class ToastUtil {
    /**
     * One entry under a fixed key; the weak map may drop it once the literal key is no longer
     * strongly held elsewhere.
     */
    private static WeakHashMap<String, Toast> toastCache = new WeakHashMap<>();

    public static void showToast(Context context, String format) {
        // The message is passed as an argument, not as the format, so a '%' in it is shown as is.
        showFormattedToast(context.getApplicationContext(), Toast.LENGTH_SHORT, "%s", format);
    }

    public static void showCenteredToast(Context context, int stringId) {
        Toast toast = Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showStringResToast(Context context, int stringId) {
        // The resource string is passed as an argument, not as the format.
        showFormattedToast(context.getApplicationContext(), Toast.LENGTH_SHORT, "%s", context.getString(stringId));
    }

    public static void showCenteredResToast(Context context, int stringId) {
        Toast toast = Toast.makeText(context.getApplicationContext(), stringId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    // reuses a single cached toast so repeated messages replace each other
    private static void showFormattedToast(Context context, int duration, String format, Object... args) {
        // Reusing one toast means a new message replaces the text on screen rather than queueing
        // behind the old one.
        Toast toast = toastCache.get("");
        String text = String.format(format, args);
        if (toast == null) {
            // Created with the raw format, but setText below always overwrites it with the
            // formatted text.
            toast = Toast.makeText(context.getApplicationContext(), format, duration);
            toastCache.put("", toast);
        }
        toast.setText(text);
        toast.show();
    }
}
