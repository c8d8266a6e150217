/*
 * Gathers file and storage helpers for the editors. Reads and writes catch IOException, print it
 * and report failure as null or false. openInputStream falls back to the app's assets when no file
 * exists, and deleteFile removes children before their parent. createOutputPath makes time-named
 * paths under the cache folder's "audio" directory.
 */
package com.cydelor.storyart.editor.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.cydelor.common.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the editors: text files of templates and projects, streams of template images
 * (from a file, or from the app's assets), folders, and output paths for clipped audio.
 */
public class AudioPathUtils {

    /**
     * Returns the whole file as UTF-8 text, or null when it can't be read.
     */
    public static String readFileText(String path) {
        // Without this check, a null path would throw from FileInputStream before the try could
        // catch it.
        if (path == null) {
            return null;
        }
        // try-with-resources closes the stream even when reading fails partway.
        try (InputStream in = new FileInputStream(path)) {
            // The whole file is held in memory at once.
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes text to the file at path, creating its folder; returns false when that fails.
     */
    public static boolean writeText(String path, String text) {
        // text must not be null; the bytes are written as UTF-8.
        File file = new File(path);
        // getParent is null for a bare file name, and ensureDir then does nothing.
        ensureDir(file.getParent());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens the file at path; when there is no such file and fromAssets is set, the path is read
     * from the app's assets instead. Returns null when neither can be opened.
     */
    public static InputStream openInputStream(Context context, String path, boolean fromAssets) {
        try {
            // A folder or missing file at path is not opened as a file and falls through to
            // assets.
            if (new File(path).isFile()) {
                return new FileInputStream(path);
            }
            // The caller owns the returned stream and must close it.
            return fromAssets ? context.getAssets().open(path) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, which ends the recursion; a folder's children
        // go first because a non-empty folder cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /**
     * Creates the folder and its parents when missing.
     */
    public static void ensureDir(String dir) {
        if (dir != null) {
            // mkdirs returns false when the folder already exists; the result is not checked.
            new File(dir).mkdirs();
        }
    }

    /**
     * Free bytes on the external storage.
     */
    public static long getSdAvailableSize() {
        // Takes the primary external storage root.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    /**
     * A new file path in the app's cache folder with the given suffix (".m4a" or the like).
     */
    public static String createOutputPath(Context context, String suffix) {
        File dir = new File(context.getCacheDir(), "audio");
        dir.mkdirs();
        // Two calls in the same millisecond with the same suffix return the same path.
        return new File(dir, System.currentTimeMillis() + suffix).getPath();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // Buffers the whole stream in memory.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        FileUtils.copyStream(in, out);
        return out.toByteArray();
    }
}
