/*
 * Reads a JSON config from a file path or the app assets and collects the placeHolder and keyPath
 * strings of each element whose type is "text" into two static lists. load gets the text through
 * readAssetText, which uses openAssetStream and openInputStream, then parseTextElements appends to
 * the lists. Entries at the same index in both lists come from the same element. The lists keep
 * growing across loads until the clear methods are called.
 */
package com.cydelor.storyart.dynamic;

import android.content.Context;

import com.cydelor.common.utils.FileUtils;
import com.cydelor.storyart.common.toast.CommonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextPlaceholderLoader {
    private static List<String> placeHolders = new ArrayList<>();
    private static List<String> keyPaths = new ArrayList<>();

    /**
     * Synchronized on the class, so two loads append one after the other. A JSONException, such as
     * one from a missing key, is printed, and entries appended before the failing element stay in
     * the lists.
     */
    public synchronized static void load(Context context, String configPath) {
        String configText = readAssetText(context, configPath);
        if (configText == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(configText);
            parseTextElements(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads in 512-char chunks with the platform default charset. Any exception is printed and the
     * text read so far is returned, so a failure yields a partial or empty string.
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        InputStreamReader reader = null;
        InputStream in = null;
        try {
            in = openAssetStream(context, fileName);
            reader = new InputStreamReader(in);
            char[] buffer = new char[512];
            int len;
            while ((len = reader.read(buffer)) > 0) {
                sb.append(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(reader);
            CommonUtils.closeQuietly(in);
        }
        return sb.toString();
    }

    /**
     * Copies the whole source into memory and closes it, so the returned stream holds no file or
     * asset handle. If the copy fails partway, only the bytes copied so far are returned.
     */
    private static InputStream openAssetStream(Context context, String fileName) {
        InputStream in = openInputStream(context, fileName);
        if (null == in) {
            CommonUtils.closeQuietly(in);
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            FileUtils.copy(in, baos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        CommonUtils.closeQuietly(baos);
        CommonUtils.closeQuietly(in);

        return new ByteArrayInputStream(baos.toByteArray());
    }

    private static InputStream openInputStream(Context context, String path) {
        // A path starting with "/" is opened as a file; if that file is missing, the same path is
        // then tried as an asset name.
        if (path.startsWith("/")) {
            try {
                return new FileInputStream(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }

    public static List<String> getPlaceHolders() {
        return placeHolders;
    }

    public static void clearPlaceHolders() {
        placeHolders.clear();
    }

    private static void parseTextElements(JSONObject json) throws JSONException {
        if (json == null) {
            return;
        }

        // getJSONArray and getString throw JSONException when a key is absent, and load catches
        // it.
        JSONArray elements = json.getJSONArray("elements");
        List<JSONObject> jsonObjects = new ArrayList<>();
        for (int i = 0; i < elements.length(); i++) {
            JSONObject element = elements.getJSONObject(i);
            if ("text".equals(element.getString("type"))) {
                jsonObjects.add(element);
            }
        }
        for (int i = 0; i < jsonObjects.size(); i++) {
            // text element
            JSONObject textElement = jsonObjects.get(i);
            placeHolders.add(textElement.getString("placeHolder"));
            keyPaths.add(textElement.getString("keyPath"));

        }
    }

    public static List<String> getKeyPaths() {
        return keyPaths;
    }

    public static void clearKeyPaths() {
        keyPaths.clear();
    }

}
