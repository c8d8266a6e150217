/*
 * Converts a string list to an array, returning null instead of an empty array when the list is
 * empty.
 */
package com.cydelor.storyart.image;

import java.util.List;

public class ListUtil {
    public static String[] toStringArray(List<String> list) {
        String[] stringArray = null;
        if (!list.isEmpty()) {
            stringArray = new String[list.size()];
            list.toArray(stringArray);
        }
        return stringArray;
    }
}
