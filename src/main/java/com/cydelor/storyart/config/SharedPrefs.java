/*
 * Static helpers that read and write single values in a named SharedPreferences file, using
 * app_data when no file name is given. Simple values are sent by their runtime type to the
 * matching typed getter or putter. Other objects can be Java-serialized and stored as a Base64
 * string. Every write goes through the ApplyCompat singleton, which calls Editor.apply, so a
 * change is visible in memory at once and reaches disk asynchronously.
 */
package com.cydelor.storyart.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Method;

/**
 * Helpers over SharedPreferences; writes are applied in memory at once and persisted in the
 * background in call order.
 */
public class SharedPrefs {
    //默认存储key
    private static final String KEY = "app_data";

    /**
     * The short overloads target the default app_data file and otherwise behave like the
     * four-argument forms.
     */
    public static Object getValue(Context context, String key, Object defValue) {
        return getValue(context, KEY, key, defValue);
    }

    public static void putValue(Context context, String key, Object object){
        putValue(context, KEY, key, object);
    }

    public static void putSerializable(Context context, String key, Object object){
        putSerializable(context, KEY, key, object);
    }

    /**
     * @param key      就是传入的参数
     * @param defValue 默认的值
     * @return object 返回获取的值
     */
    public static Object getValue(Context context, String fileName, String key, Object defValue) {
        // Returns null when context is null or when defValue is not a String, Integer, Boolean,
        // Float or Long; a null defValue counts here, since instanceof is false for null. The type
        // of defValue picks the getter, so a default of 0 reads an int while a default of 0L reads
        // a long.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences(fileName,
                    Context.MODE_PRIVATE);
            if (defValue instanceof String) {
                return sp.getString(key, (String) defValue);
            } else if (defValue instanceof Integer) {
                return sp.getInt(key, (Integer) defValue);
            } else if (defValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defValue);
            } else if (defValue instanceof Float) {
                return sp.getFloat(key, (Float) defValue);
            } else if (defValue instanceof Long) {
                return sp.getLong(key, (Long) defValue);
            }
        }
        return null;
    }

    public static void putValue(Context context, String fileName, String key, Object object) {
        // A null object or null context writes nothing. Types other than the five handled ones are
        // stored as their toString() text, so reading them back needs a String default. Any
        // exception raised during the write is swallowed.
        if (object != null && context != null) {
            try {
                SharedPreferences sp = context.getSharedPreferences(
                        fileName,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                if (object instanceof String) {
                    editor.putString(key, (String) object);
                } else if (object instanceof Integer) {
                    editor.putInt(key, (Integer) object);
                } else if (object instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) object);
                } else if (object instanceof Float) {
                    editor.putFloat(key, (Float) object);
                } else if (object instanceof Long) {
                    editor.putLong(key, (Long) object);
                } else {
                    editor.putString(key, object.toString());
                }
                ApplyCompat.getInstance().apply(editor);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Serializes the object with Java serialization, Base64-encodes the bytes and stores the text
     * under key. Context must be non-null, because it is used before the try block. An
     * IOException, such as one from a non-serializable object, is printed and nothing is stored.
     */
    public static void putSerializable(Context context, String fileName, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            String objString = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, objString);
            ApplyCompat.getInstance().apply(editor);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The oos close is guarded because the ObjectOutputStream constructor may have thrown,
            // leaving oos null.
            try {
                baos.close();
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static <T> T getSerializable(Context context, String key, Class<T> cls) {
        return getSerializable(context, KEY, key, cls);
    }

    /**
     * Reverses putSerializable by decoding the stored Base64 text and deserializing it. The cast
     * to T is unchecked, so a stored object of another class only shows up as a ClassCastException
     * at the caller's assignment. Returns null when the key is absent or when deserialization
     * fails with an I/O or class-lookup error.
     */
    public static <T> T getSerializable(Context context, String fileName, String key, Class<T> cls) {
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            String string = sp.getString(key, null);
            byte[] baseBytes = Base64.decode(string, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(baseBytes);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                return (T) ois.readObject();
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } finally {
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public static void removeValue(Context context, String key) {
        removeValue(context, KEY, key);
    }

    /**
     * A removal goes through the same ApplyCompat path as the writes, so it is queued in order
     * with them.
     */
    public static void removeValue(Context context, String fileName, String key){
        SharedPreferences sp = context.getSharedPreferences(
                fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        ApplyCompat.getInstance().apply(editor);
    }

    /**
     * Applies editor changes in memory at once and persists them in the background.
     */
    static class ApplyCompat {
        private final static Method applyMethod = findApplyMethod();

        private static volatile ApplyCompat instance = null;

        private ApplyCompat(){
        }

        /**
         * Double-checked lazy singleton. Because instance is volatile, a thread that sees it
         * non-null also sees the fully constructed object.
         */
        public static ApplyCompat getInstance() {
            if (instance == null) {
                synchronized (ApplyCompat.class) {
                    if (instance == null) {
                        instance = new ApplyCompat();
                    }
                }
            }
            return instance;
        }

        /**
         * Looks up Editor.apply by reflection and returns null if the method cannot be found.
         */
        private static Method findApplyMethod() {
            try {
                Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
            }
            return null;
        }

        public void apply(final SharedPreferences.Editor editor) {
            // apply updates memory immediately and writes to disk asynchronously in call order,
            // keeping disk writes off the caller thread.
            editor.apply();
        }
    }
}
