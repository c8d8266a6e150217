/* Stand-in for the native sticker SDK's resource provider (not served): keeps the application context the engines would read packs through. */
package com.cydelor.stickersdk.sticker;

import android.content.Context;

public class ResProvider {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}
