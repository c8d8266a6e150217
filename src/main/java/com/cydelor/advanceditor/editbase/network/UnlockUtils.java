/*
 * Checks whether a resource id appears in the semicolon-separated list that PreferenceUtils stores
 * under sp_key_unlock_resource.
 */
package com.cydelor.advanceditor.editbase.network;

import android.content.Context;
import android.text.TextUtils;

public class UnlockUtils {
    public static boolean isResourceUnlocked(Context mContext, String sceneId) {
        String unlockids =
                (String) PreferenceUtils
                        .getPreference(mContext, "sp_key_unlock_resource", "");
        if (TextUtils.isEmpty(unlockids)) {
            return false;
        }
        
        String[] ids = unlockids.split(";");
        if (ids == null || ids.length == 0) {
            return false;
        }

        return (indexOfResource(ids, sceneId) != -1);
    }

    private static int indexOfResource(String[] ids, String id) {
        int index = 0;
        for (String ele : ids) {
            // Matches by prefix as well as by case-insensitive equality, so with stored
            // scene12;abc the id scene1 counts as unlocked. Empty entries from doubled separators
            // are skipped.
            if (!TextUtils.isEmpty(ele) && (ele.startsWith(id) || ele.equalsIgnoreCase(id))) {
                return index;
            }
            index++;
        }

        return -1;
    }
}
