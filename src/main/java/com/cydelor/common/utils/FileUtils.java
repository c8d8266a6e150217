/*
 * Wraps java.io and content resolver calls. Existence checks and path-based methods return false
 * or null instead of throwing, and close their streams quietly in finally blocks. The stream
 * copies and decrypt throw IOException for the caller to handle. copyDir builds on copyFile, which
 * builds on copyStream, the same copy FileUtil.readString uses.
 */
package com.cydelor.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.filter.util.FileUtil;

import com.cydelor.storyart.image.DesCipher;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.GeneralSecurityException;

/**
 * File and stream helpers. Methods that take paths report failure by their result, not by
 * throwing; the stream copies throw IOException.
 */
public class FileUtils {
    /** Key of the DES/CBC encrypted resources read through decrypt. */
    private static final String KEY = "YOUR_ASSET_KEY";

    public static boolean fileExists(String path) {
        // A directory at the path gives false.
        return path != null && new File(path).isFile();
    }

    public static boolean isFileExist(String path) {
        return fileExists(path);
    }

    public static boolean directoryExists(String path) {
        return path != null && new File(path).isDirectory();
    }

    /**
     * A null path is ignored.
     */
    public static void deleteFile(String path) {
        if (path != null) {
            // Delegates to app.filter.util.FileUtil.deleteFile.
            FileUtil.deleteFile(path);
        }
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static void deleteDir(String path) {
        if (path != null) {
            deleteRecursively(new File(path));
        }
    }

    private static void deleteRecursively(File file) {
        // listFiles is null for a plain file or an unreadable folder, so a file path is simply
        // deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // Children go first, because a folder that still has entries is not deleted. Each delete
        // result is ignored.
        file.delete();
    }

    /**
     * Writes the text as UTF-8, replacing any earlier content; returns false on failure.
     */
    public static boolean writeText(String path, String text) {
        Writer writer = null;
        try {
            // FileOutputStream truncates an existing file and fails when the folder does not
            // exist.
            writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
            // Null text writes an empty file.
            writer.write(text == null ? "" : text);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing flushes the writer's buffered characters to the file.
            closeQuietly(writer);
        }
    }

    /**
     * Copies one file, creating the target's folder; returns false on failure.
     */
    public static boolean copyFile(String srcPath, String dstPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dst = new File(dstPath);
            File parent = dst.getParentFile();
            if (parent != null && !parent.exists()) {
                // The mkdirs result is ignored; if it fails, opening the output throws an
                // IOException instead.
                parent.mkdirs();
            }
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dst);
            copyStream(in, out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Copies the contents of srcDir into dstDir, folders included; returns false if any file
     * failed.
     */
    public static boolean copyDir(File srcDir, File dstDir) {
        File[] children = srcDir.listFiles();
        if (children == null) {
            // Returns false when srcDir is not a folder or cannot be listed.
            return false;
        }
        // The target folder is made even when srcDir is empty, so an empty source gives an empty
        // copy.
        dstDir.mkdirs();
        boolean ok = true;
        for (File child : children) {
            File target = new File(dstDir, child.getName());
            if (child.isDirectory()) {
                // &= keeps copying after a failure: the rest of the files are still copied, and
                // the result is false if any one failed.
                ok &= copyDir(child, target);
            } else {
                ok &= copyFile(child.getAbsolutePath(), target.getAbsolutePath());
            }
        }
        return ok;
    }

    /**
     * Copies until the end of the input; neither stream is closed.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Reads 8 KB at a time; read returns -1 only at the end of input.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Flushes so that data buffered in out reaches its target before the caller closes it.
        out.flush();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        copyStream(in, out);
    }

    /**
     * Decrypts a DES/CBC resource stream into out.
     */
    public static void decrypt(InputStream in, OutputStream out) throws IOException {
        try {
            new DesCipher().decrypt(in, out, KEY);
        } catch (GeneralSecurityException e) {
            // Wrapping lets callers handle cipher failures the same way as read failures.
            throw new IOException(e);
        }
    }

    /**
     * The file path behind a Uri: the path of a file Uri, or the MediaStore data column of a
     * content Uri; null when there is none.
     */
    public static String getPathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            // File Uris need no lookup.
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Any other scheme is queried for the MediaStore DATA column of the first row.
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // Any exception from the query is printed and gives null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closed on every path, including the early return.
                cursor.close();
            }
        }
        return null;
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
