/*
 * Holds a single StampPrefs for the whole process, storing boolean flags in the private
 * SharedPreferences file "config_pref". Each method opens that file the first time it needs it and
 * keeps the handle. isStamped and isArrowEnabled both read the "arrow" key but use opposite
 * defaults. Before any write they return false and true; after setStamp("arrow", true) both return
 * true.
 */
package com.cydelor.advanceditor.photoedit.stamp;

import android.content.Context;
import android.content.SharedPreferences;

public class StampPrefs {
    /**
     * Created on the first call to getInstance; contexts passed on later calls are ignored.
     */
    private static StampPrefs instance;
    public int counter = 0;
    public Context context = null;
    private SharedPreferences prefs = null;

    private StampPrefs(Context paramContext) {
        // The singleton keeps the application context, so it holds no Activity.
        this.context = paramContext.getApplicationContext();
    }

    public static StampPrefs getInstance(Context paramContext) {
        if (instance == null) instance = new StampPrefs(paramContext);
        return instance;
    }

    public void saveBoolean(String paramString, boolean paramBoolean) {
        // Mode 0 is Context.MODE_PRIVATE.
        if (this.prefs == null) this.prefs = this.context
                .getSharedPreferences("config_pref", 0);
        SharedPreferences.Editor localEditor = this.prefs.edit();
        localEditor.putBoolean(paramString, paramBoolean);
        // apply writes to disk in the background, but the new value can be read from this prefs
        // object at once.
        localEditor.apply();
    }


    /** Stores a flag, e.g. "arrow": true once the filter list was used, so hints stop. */
    public void setStamp(String key, boolean value) {
        saveBoolean(key, value);
    }

    /** Whether the "arrow" flag is set (the list hint arrows are no longer shown). */
    public boolean isStamped() {
        if (this.prefs == null) this.prefs = this.context
                .getSharedPreferences("config_pref", 0);
        // When the key was never written, this returns false.
        return this.prefs.getBoolean("arrow", false);
    }

    public boolean isArrowEnabled() {
        if (this.prefs == null) this.prefs = this.context
                .getSharedPreferences("config_pref", 0);
        // When the key was never written, this returns true.
        return this.prefs.getBoolean("arrow", true);
    }
}
