/*
 * Resolves sticker-pack paths: text loading goes to ParticleResourceReader, existence is checked
 * on disk only for absolute paths, and image size is read from the header alone.
 */
package com.lanrovo.render.engine.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.lanrovo.render.engine.particle.ParticleResourceReader;
import com.cydelor.mediabridgelib.util.BZFileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * File helpers for sticker packs; paths starting with "/" are files, others are assets.
 */
public class StickerUtil {

    /**
     * The whole text of a file or asset, or null when it is missing.
     */
    public static String loadStringFromFile(Context context, String path) {
        return ParticleResourceReader.loadStringFromFile(context, path);
    }

    /**
     * Whether a sticker file exists on disk; asset paths count as present.
     */
    public static boolean isResourceExist(String path) {
        if (path == null) {
            return false;
        }
        // Example: "stickers/cat/a.png" counts as present without any check, while "/sdcard/x.png"
        // needs the file to exist.
        return !path.startsWith("/") || new File(path).exists();
    }

    /**
     * Width and height of an image file or asset without decoding it; {0, 0} when unreadable.
     */
    public static int[] getBitmapSize(String path, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeStream reads only the header and fills outWidth and
        // outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream is = null;
        try {
            is = BZFileUtil.openInputStream(path, context);
            if (is != null) {
                BitmapFactory.decodeStream(is, null, options);
            }
        } catch (Exception e) {
            // Unreadable: size stays 0.
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Nothing to do.
                }
            }
        }
        // outWidth and outHeight are -1 after a failed decode, and max turns that into 0.
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
