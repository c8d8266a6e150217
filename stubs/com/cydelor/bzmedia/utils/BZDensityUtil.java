/* Stand-in for the native bzmedia SDK's density helper (not served): reads the display metrics. */
package com.cydelor.bzmedia.utils;

import android.content.Context;

public class BZDensityUtil {

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
