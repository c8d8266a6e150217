/*
 * Cuts a rectangle out of a bitmap and writes bitmaps as PNG or JPEG into the app's private files
 * folder, with getImageFile mapping saved names back to files. Both return null instead of
 * throwing, so callers only need to check for null.
 */
package com.cydelor.editor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Cropping and saving for the crop screens; crops are saved in the app's files folder "crop".
 */
public class ImageUtil {

    /**
     * The part of the bitmap inside rect (rounded to whole pixels, limited to the bitmap); null
     * when nothing is left, or when another thread recycles the source during the crop.
     */
    public static Bitmap cropBitmap(Bitmap source, RectF rect) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        // For example, rect (10.4, 20.6, 110.5, 220.2) on a 100x200 bitmap rounds to left 10, top
        // 21, right 111 and bottom 220, then clamps to 100 and 200, giving 90x179.
        int left = Math.max(0, Math.round(rect.left));
        int top = Math.max(0, Math.round(rect.top));
        int right = Math.min(source.getWidth(), Math.round(rect.right));
        int bottom = Math.min(source.getHeight(), Math.round(rect.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        try {
            return Bitmap.createBitmap(source, left, top, right - left, bottom - top);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Saves the bitmap as "png" or, for any other format, JPEG; returns the file's absolute path,
     * or null when it could not be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String format, int quality) {
        boolean png = "png".equalsIgnoreCase(format);
        // The name comes from the current time in milliseconds, and because it is a bare name
        // getImageFile places it in the crop folder under getFilesDir.
        File file = getImageFile(context, "crop_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        File dir = file.getParentFile();
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when it cannot encode; PNG is lossless, so quality only
            // affects JPEG.
            if (!bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out)) {
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The file for a path from saveBitmap; a bare name is taken as one in the crop folder.
     */
    public static File getImageFile(Context context, String path) {
        File file = new File(path);
        // Absolute paths are kept as they are, so the full path that saveBitmap returns maps back
        // to the same file.
        return file.isAbsolute() ? file : new File(new File(context.getFilesDir(), "crop"), path);
    }
}
