package com.cydelor.common.ui.util;

import android.content.Context;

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
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            StreamUtils.close(in);
        }
    }
}
