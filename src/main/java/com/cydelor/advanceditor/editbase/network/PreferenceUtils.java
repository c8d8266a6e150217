/*
 * Reads and writes single values in the private SharedPreferences file share_data, choosing the
 * typed getter or putter from the runtime class of the value passed in. Writes go through
 * EditorCompat, which prefers the asynchronous apply and falls back to commit.
 */
package com.cydelor.advanceditor.editbase.network;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {

    public static Object getPreference(Context context, String key, Object defValue) {
        SharedPreferences settings = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        // The default value decides which type is read; a stored value of another type makes
        // SharedPreferences throw ClassCastException. A null default, or a default of any other
        // type, returns null.
        if (defValue instanceof String) {
            return settings.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            return settings.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            return settings.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Float) {
            return settings.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            return settings.getLong(key, (Long) defValue);
        }

        return null;
    }

    public static void putPreference(Context context, String key, Object value) {
        SharedPreferences settings = context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type is stored as its toString text, so it reads back only as a String; a
            // null value throws NullPointerException here.
            editor.putString(key, value.toString());
        }

        EditorCompat.applyEditor(editor);
    }

    private static class EditorCompat {
        /**
         * Looked up once when the class is first used; null means apply was not found, and commit
         * is used instead.
         */
        private static final Method applyMethod;

        static {
            applyMethod = findApplyMethod();
        }

        private static Method findApplyMethod() {
            try {
                return SharedPreferences.Editor.class.getMethod("apply", new Class[0]);
            } catch (NoSuchMethodException e) {
                // Do nothing
            }
            return null;
        }

        public static void applyEditor(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    // apply queues the write to disk in the background and returns at once.
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            } catch (InvocationTargetException e) {

            }

            // Reached when apply is missing or its reflective call failed; commit writes
            // synchronously.
            editor.commit();
        }
    }
}
