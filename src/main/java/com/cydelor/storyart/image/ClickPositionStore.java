/*
 * Loads and saves the tapped positions under one key of a private SharedPreferences file, so a
 * caller can load the list, change it and save it back.
 */
package com.cydelor.storyart.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List positions the user has tapped, kept in SharedPreferences as one comma-separated string,
 * e.g. "0,3,5".
 */
public class ClickPositionStore {

    /**
     * Never null; the list is a fresh copy the caller may change and save back.
     */
    public static List<Integer> getClickPositions(Context context, String prefsName, String key) {
        List<Integer> positions = new ArrayList<>();
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // A missing key reads as "", giving an empty list.
        String value = sp.getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return positions;
        }
        // Example: "0, x,3" splits into "0", " x" and "3"; trimming keeps 0 and 3, and x is
        // dropped.
        for (String part : value.split(",")) {
            try {
                positions.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException e) {
                // a damaged entry is skipped
            }
        }
        return positions;
    }

    /**
     * Replaces whatever the key held; null or empty input stores "", which reads back as an empty
     * list.
     */
    public static void savePositions(Context context, String prefsName, String key, List<Integer> positions) {
        StringBuilder sb = new StringBuilder();
        if (positions != null) {
            for (Integer position : positions) {
                // Null entries are left out, so [0, null, 3] is stored as "0,3".
                if (position == null) {
                    continue;
                }
                // A comma goes only between entries, never before the first.
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(position);
            }
        }
        // apply writes in the background, and a read right afterwards already sees the new value.
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putString(key, sb.toString()).apply();
    }
}
