package com.cydelor.common.ui.util;

import android.content.Context;

import com.cydelor.common.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;

/**
 * Reads a whole file or asset (see StreamUtils.openStream) as UTF-8 text; lists asset folders.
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
            StreamUtils.close(in);
        }
    }

    /**
     * Names of the entries directly under an asset folder. Some asset managers (Robolectric's)
     * list the nested files ("dir/file") instead; those are cut to their first part.
     */
    public static String[] listAssetDirs(Context context, String path) throws IOException {
        LinkedHashSet<String> names = new LinkedHashSet<>();
        for (String name : context.getAssets().list(path)) {
            names.add(name.split("/")[0]);
        }
        return names.toArray(new String[0]);
    }
}
