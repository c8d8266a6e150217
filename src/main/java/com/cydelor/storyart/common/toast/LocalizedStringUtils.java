package com.cydelor.storyart.common.toast;

import java.util.Locale;

public class LocalizedStringUtils {
    private static final String KEY_CN = "cn\":\"";
    private static final String KEY_EN = "en\":\"";

    public static String nullToDefault(String str) {
        // Both null and empty map to the literal "NULL".
        return (str == null || "".equals(str)) ? "NULL" : str;
    }

    public static String getLocalized(String localized) {
        if (localized == null || "".equalsIgnoreCase(localized)) {
            return null;
        }
        String lang = Locale.getDefault().getLanguage();
        // Locale.getLanguage() returns lower-case codes, so the upper-case English comparisons do
        // not match, but the English key is used anyway; so it is for text with no Chinese value.
        if (lang.equals("zh") && localized.contains(KEY_CN)) {
            return extractValue(KEY_CN, localized);
        }
        if (lang.equals("EN") || lang.equals("US")) {
            return extractValue(KEY_EN, localized);
        }
        return extractValue(KEY_EN, localized);
    }

    // returns the quoted value that follows the given key
    public static String extractValue(String tag, String localized) {
        // If the tag is absent, indexOf gives -1 and the index lands at 4, so text near the start
        // is returned instead of null. KEY_CN length (5) also serves for KEY_EN because both are 5
        // characters.
        int index = localized.indexOf(tag) + KEY_CN.length();
        if (index > localized.length()) {
            return null;
        }
        String afterKey = localized.substring(index, localized.length());
        int closingQuote = afterKey.indexOf("\"");
        // A null result means there is no closing quote after the key.
        if (closingQuote == -1) {
            return null;
        }
        return afterKey.substring(0, closingQuote);
    }
}
