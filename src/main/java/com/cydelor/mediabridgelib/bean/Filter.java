/*
 * Describes a colour filter that GlBaseTempLate loads from a folder, or that is built from shader
 * source with no folder. It reads its name, paid flag, starting strength and thumbnail from the
 * folder's config and files, with defaults when there is no config.
 */
package com.cydelor.mediabridgelib.bean;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.Locale;

import com.cydelor.mediabridgelib.bean.template.GlBaseTempLate;

/**
 * A colour filter: a shader folder (see GlBaseTempLate) with a thumb.png, or shader source given
 * directly. Filters with the same folder are equal.
 */
public class Filter extends GlBaseTempLate {

    public Filter(Context context, String path) {
        super(context, path);
    }

    public Filter(Context context, String vertexShader, String fragmentShader) {
        // Passing null as the path gives a filter with no folder; its shaders come from the
        // arguments instead.
        super(context, null);
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    public void setVertexShader(String vertexShader) {
        mVertexShader = vertexShader;
    }

    /**
     * The config's name_lang_CC or name_lang for the locale, else getName().
     */
    public String getName(Locale locale) {
        if (mConfig != null && locale != null) {
            // For example, Locale zh_CN tries "name_zh_CN", then "name_zh", then falls back to
            // getName().
            String key = "name_" + locale.getLanguage();
            String country = key + "_" + locale.getCountry();
            if (mConfig.has(country)) {
                return mConfig.optString(country);
            }
            if (mConfig.has(key)) {
                return mConfig.optString(key);
            }
        }
        return getName();
    }

    /**
     * The config's "type": 1 for a filter that needs the paid version, 0 (default) for a free one.
     */
    public int getType() {
        return mConfig == null ? 0 : mConfig.optInt("type", 0);
    }

    /**
     * The config's "percent", the strength the filter starts at (0..1, default 0.7).
     */
    public float getPercent() {
        // The same 0.7 is used when there is no config and when the config lacks the key.
        return mConfig == null ? 0.7f : (float) mConfig.optDouble("percent", 0.7);
    }

    /**
     * The folder's thumb.png, or null.
     */
    public Bitmap getThumbnail() {
        return mRoot == null ? null : createBitmap("thumb.png");
    }
}
