/*
 * Persists face and filter settings in the private SharedPreferences file "common_sp". Each call
 * fetches the preferences itself, so callers need no setup. Float settings read back as 0.5 and
 * the filter path as "" when nothing has been stored.
 */
package com.lanrovo.render.engine.util;

import android.content.Context;

public class RestoreUtil {

    public static final String SP_KEY_SEEKBAR_MAKEUP_LEVEL = "seekbar_makeup_level";
    public static final String SP_KEY_SEEKBAR_BEAUTY_LEVEL = "seekbar_beauty_level";
    public static final String SP_KEY_FILTER_STR = "filter_item_path";
    /**
     * Unlike the other keys, this one is private, so only the enlarge-eye methods below use it.
     */
    private static final String SP_KEY_SEEKBAR_ENLARGE_EYE_LEVEL = "seekbar_enlarge_eye_level";
    public static final String SP_KEY_SEEKBAR_SLIM_FACE_LEVEL = "seekbar_slim_face_level";

    private static final String SP_NAME = "common_sp";

    /**
     * apply updates the in-memory preferences immediately and writes to disk asynchronously, so
     * failures are not reported.
     */
    public static void setSlimeFaceLevel(Context context, float slimeLevel) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putFloat(SP_KEY_SEEKBAR_SLIM_FACE_LEVEL, slimeLevel).apply();
    }

    /**
     * Returns 0.5 until a value has been stored.
     */
    public static float getSlimFaceLevel(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getFloat(SP_KEY_SEEKBAR_SLIM_FACE_LEVEL, 0.5f);
    }

    public static void setBeautyLevel(Context context, float beautyLevel) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putFloat(SP_KEY_SEEKBAR_BEAUTY_LEVEL, beautyLevel).apply();
    }

    public static float getBeautyLevel(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getFloat(SP_KEY_SEEKBAR_BEAUTY_LEVEL, 0.5f);
    }

    public static void setEnlargeEyeLevel(Context context, float enlargeLevel) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putFloat(SP_KEY_SEEKBAR_ENLARGE_EYE_LEVEL, enlargeLevel).apply();
    }

    public static float getEnlargeEyeLevel(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getFloat(SP_KEY_SEEKBAR_ENLARGE_EYE_LEVEL, 0.5f);
    }

    public static void setFilter(Context context, String filterPath) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(SP_KEY_FILTER_STR, filterPath).apply();
    }

    /**
     * Returns "" when no filter has been saved.
     */
    public static String getFilter(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(SP_KEY_FILTER_STR, "");
    }

    /**
     * Only a getter exists here for this key, so it returns 0.5 unless other code writes the key.
     */
    public static float getMakeupLevel(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getFloat(SP_KEY_SEEKBAR_MAKEUP_LEVEL, 0.5f);
    }
}
