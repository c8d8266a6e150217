/*
 * Turns JSON text into objects through one shared Gson instance, and turns parse failures into
 * null.
 */
package com.cydelor.common.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson helpers.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * Returns null for null input or text that does not parse into the class.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            // The stack trace is printed and null is returned, so a caller sees unparsable text
            // the same way as null input.
            e.printStackTrace();
            return null;
        }
    }
}
