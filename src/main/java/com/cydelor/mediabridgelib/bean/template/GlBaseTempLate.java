/*
 * Loads a shader effect from a folder: the constructor reads config.json once through the
 * FileBitmapLoader base and fills the shader sources, param list and parsed config, which the
 * getters then only read. A missing or unparsable config leaves every field null, so callers see
 * null shaders and zero params. Names come in two layers: setName supplies a display and group
 * name from outside, and getName falls back to getEnglishName, which prefers the config's "name"
 * and then the last folder segment.
 */
package com.cydelor.mediabridgelib.bean.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import core.resource.loader.FileBitmapLoader;

/**
 * A shader effect folder. Its config.json names the shader files and lists the uniform params:
 * {"name": "English name", "name_lang[_CC]": "...", "vertex": "vertex.glsl",
 *  "fragment": "fragment.glsl",
 *  "params": [{"type": "float|vec2|vec3|sampler2D", "name": "...", "value": ...}]}.
 * Only "fragment" is required: the English name defaults to the folder name and the vertex shader
 * to a pass-through one; sampler2D values are image files in the folder.
 */
public class GlBaseTempLate extends FileBitmapLoader {
    private static final String TAG = "GlBaseTempLate";

    /**
     * Pass-through vertex shader with the attribute names every program sets.
     */
    public static final String DEFAULT_VERTEX_SHADER = "attribute vec4 aPosition;"
            + "attribute vec2 aTextureCoord;"
            + "varying vec2 vTextureCoord;"
            + "void main() {"
            + "    gl_Position = aPosition;"
            + "    vTextureCoord = aTextureCoord;"
            + "}";

    protected String mVertexShader;
    protected String mFragmentShader;
    protected JSONArray mParamJsonArray;
    protected String mName;
    protected String mParentName;
    protected JSONObject mConfig;

    /**
     * Reads the folder at once; a missing or broken config leaves the shaders null.
     */
    public GlBaseTempLate(Context context, String path) {
        super(context, path);
        // Without a path the config is never read, so all shader fields stay null.
        if (path != null) {
            loadConfig();
        }
    }

    private void loadConfig() {
        String content = loadStringFile("config.json");
        if (TextUtils.isEmpty(content)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(content);
            // Kept before the shader lookups so that a config whose "fragment" key is missing,
            // which makes getString throw, still supplies its "name" and vertex shader.
            mConfig = json;
            String vertex = json.optString("vertex", null);
            // optString with a null fallback returns null only when the key is absent, and that
            // selects the built-in pass-through shader.
            mVertexShader = vertex == null ? DEFAULT_VERTEX_SHADER : loadStringFile(vertex);
            mFragmentShader = loadStringFile(json.getString("fragment"));
            // Null when "params" is absent or not an array; getParamsCount and getParam treat that
            // as no params.
            mParamJsonArray = json.optJSONArray("params");
        } catch (JSONException e) {
            Log.e(TAG, "bad config in " + mRoot, e);
        }
    }

    public String getVertextShader() {
        return mVertexShader;
    }

    public String getFragmentShader() {
        return mFragmentShader;
    }

    public int getParamsCount() {
        return mParamJsonArray == null ? 0 : mParamJsonArray.length();
    }

    /**
     * The i-th param object, or null when out of range.
     */
    public JSONObject getParam(int index) {
        return mParamJsonArray == null ? null : mParamJsonArray.optJSONObject(index);
    }

    /**
     * Display name and the English name of the group it belongs to.
     */
    public void setName(String name, String parentName) {
        mName = name;
        mParentName = parentName;
    }

    /**
     * The set name, else the folder name.
     */
    public String getName() {
        return mName != null ? mName : getEnglishName();
    }

    /**
     * The config's "name", else the folder name; without a folder, the set name.
     */
    public String getEnglishName() {
        if (mRoot == null) {
            return mName;
        }
        if (mConfig != null && mConfig.has("name")) {
            return mConfig.optString("name");
        }
        // Takes the text after the last slash, e.g. "filters/sepia" gives "sepia"; with no slash
        // lastIndexOf gives -1 and the whole string is used, and a trailing slash gives an empty
        // name.
        return mRoot.substring(mRoot.lastIndexOf('/') + 1);
    }

    public String getParentName() {
        return mParentName;
    }
}
