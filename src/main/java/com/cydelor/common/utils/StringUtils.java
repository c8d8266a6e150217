/*
 * Null-safe string checks, plus pulling the English value out of a localized text.
 */
package com.cydelor.common.utils;

import com.cydelor.storyart.common.toast.LocalizedStringUtils;

public class StringUtils {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The English value of a localized text such as {"cn":"..","en":"Hello"}; null for null.
     */
    public static String getENLanguageName(String localized) {
        if (localized == null) {
            return null;
        }
        // The search key carries the JSON quotes and colon, in the form the value appears in text
        // like {"en":"Hello"}.
        return LocalizedStringUtils.extractValue("en\":\"", localized);
    }
}
