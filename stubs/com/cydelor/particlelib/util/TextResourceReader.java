/* Stand-in for the native particle library's asset text reader (not served): reads a UTF-8 asset. */
package com.cydelor.particlelib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TextResourceReader {

    /**
     * The whole asset as text, or null when it cannot be read.
     */
    public static String readStringFromAssets(Context context, String path) {
        try (InputStream is = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
