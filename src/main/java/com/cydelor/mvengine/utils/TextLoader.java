/*
 * Loads text from an absolute file path or from the app's assets and returns it as a UTF-8 string.
 * readText checks its inputs, openStream picks the source, and readString drains the stream and
 * closes it.
 */
package com.cydelor.mvengine.utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class TextLoader {
    private static final String separator = File.separator;

    /**
     * 以/开头的路径先从文件系统读取，否则从assets读取
     */
    public static InputStream openStream(Context context, String path) {
        // A leading slash tries the file system first. If that file is missing, the same path is
        // tried in assets, and null comes back when both fail.
        if (path.startsWith("/")) {
            try {
                return new FileInputStream(path);
            } catch (FileNotFoundException e) {
                System.err.println("Warning: Can not find file: " + path);
            }
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(path);
        } catch (IOException e) {
            System.err.println("Warning: Can not find file: " + path);
        }

        return is;
    }

    public static String readText(Context context, String file) {
        if (context == null || TextUtils.isEmpty(file)) {
            return null;
        }

        InputStream is = openStream(context, file);
        if (is == null) {
            return null;
        }

        // readString closes the stream itself, so callers of readText have nothing to release.
        return readString(is);
    }

    public static String readString(InputStream is) {
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            // Each line gets "\n" appended, so "\r\n" endings become "\n" and any non-empty text
            // ends with a newline: "a\r\nb" reads back as "a\nb\n".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            // A read error ends the loop, and the text read so far is returned.
            e.printStackTrace();
        }

        try {
            reader.close();
            inputStreamReader.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }
}
