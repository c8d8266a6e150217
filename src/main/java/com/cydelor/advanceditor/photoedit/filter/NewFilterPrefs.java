/*
 * Removes a filter name from the semicolon-separated "new filter" list kept in private shared
 * preferences.
 */
package com.cydelor.advanceditor.photoedit.filter;

import android.content.Context;
import android.content.SharedPreferences;

import com.cydelor.advanceditor.editbase.network.DebugLog;

public class NewFilterPrefs {
    public static void removeNewFilter(Context context, String name) {
        // Removing "Moon" first removes "Moonlight" through a recursive call.
        if (name.equals("Moon")) {
            removeNewFilter(context, "Moonlight");
        }
        SharedPreferences prefs = context.getSharedPreferences("isFilterUnlocked", Context.MODE_PRIVATE);
        String s = prefs.getString("newFilterNameList", "");
        String[] list = s.split(";");
        s = "";
        // Rebuilds the string from each entry not equal to name, adding ';' after each one. All
        // copies of name are dropped.
        for (int i = 0; i < list.length; i++) {
            if (!list[i].equals(name)) {
                s += list[i] + ";";
            }
        }
        DebugLog.logError("clearNewFilter", "clearNewFilter " + s);
        prefs.edit().putString("newFilterNameList", s).apply();
    }
}
