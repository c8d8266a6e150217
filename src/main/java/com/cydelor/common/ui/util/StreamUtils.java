/*
 * Maps a path string to an InputStream by its first character. Open and close errors are
 * swallowed, so callers must check for null.
 */
package com.cydelor.common.ui.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens a resource path: an absolute path ("/...") is a file, anything else an asset.
 */
public class StreamUtils {

    /**
     * Returns null for an empty path or when the file or asset cannot be opened.
     */
    public static InputStream openStream(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            if (path.startsWith("/")) {
                // FileNotFoundException is an IOException, so a missing file also gives null.
                return new FileInputStream(path);
            }
            // Any path without a leading slash is looked up relative to the assets root.
            return context.getAssets().open(path);
        } catch (IOException e) {
            return null;
        }
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failing close is ignored.
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
