/* Stand-in for the native bzmedia SDK's asset helper (not served): copies an asset to a file under the app's files dir. */
package com.cydelor.bzmedia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BZAssetsFileManager {
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * Gives a path a player or decoder can open. An absolute path is returned as it is; an asset
     * path (e.g. "music/x/music.m4a", with or without the android_asset prefix) is copied once to
     * filesDir/assets/ and that file's path returned. If the asset cannot be read, the path is
     * returned unchanged.
     */
    public static String getFinalPath(Context context, String path) {
        if (path == null || path.startsWith("/") || context == null) {
            return path;
        }
        String asset = path.startsWith(ASSET_PREFIX) ? path.substring(ASSET_PREFIX.length()) : path;
        File out = new File(context.getFilesDir(), "assets/" + asset);
        if (out.isFile() && out.length() > 0) {
            return out.getAbsolutePath();
        }
        File tmp = new File(out.getPath() + ".tmp");
        tmp.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(asset); OutputStream os = new FileOutputStream(tmp)) {
            BZFileUtils.copy(in, os);
        } catch (IOException e) {
            BZLogUtil.e("BZAssetsFileManager", "no asset " + asset + ": " + e);
            tmp.delete();
            return path;
        }
        return tmp.renameTo(out) ? out.getAbsolutePath() : path;
    }
}
