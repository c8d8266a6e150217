/*
 * Opens the path through StreamUtils, copies it whole into memory and decodes it as UTF-8. Open
 * failures and read failures both give null.
 */
package com.cydelor.common.ui.util;

import android.content.Context;

import com.cydelor.common.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole file or asset (see StreamUtils.openStream) as UTF-8 text.
 */
public class FileUtil {

    /**
     * Returns null when the path cannot be opened or read.
     */
    public static String readString(Context context, String path) {
        InputStream in = StreamUtils.openStream(context, path);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileUtils.copyStream(in, out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs on every path after the stream is opened, including the IOException one.
            StreamUtils.close(in);
        }
    }
}
