/*
 * Opens a stream from either the file system or the app's assets, depending on the path form; the
 * caller must close it and the path must not be null.
 */
package com.cydelor.mediabridgelib.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BZFileUtil {

    /**
     * A path starting with "/" is opened from disk, any other from the app assets.
     */
    public static InputStream openInputStream(String path, Context context) throws IOException {
        if (path.startsWith("/")) {
            return new FileInputStream(path);
        }
        return context.getAssets().open(path);
    }
}
