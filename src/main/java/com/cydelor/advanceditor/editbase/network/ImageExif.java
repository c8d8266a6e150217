/*
 * Both entry points build an ExifInterface and pass it to toDegrees, which maps the orientation
 * tag to degrees. A read failure (IOException) gives 0. getRotation is an alias for the path
 * version.
 */
package com.cydelor.advanceditor.editbase.network;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the clockwise rotation (0, 90, 180 or 270 degrees) that an image's EXIF orientation asks
 * for. Missing or unreadable EXIF data gives 0.
 */
public class ImageExif {

    public static int getExifRotation(String path) {
        if (path == null) {
            return 0;
        }
        try {
            // An unreadable or missing file makes the ExifInterface constructor throw IOException,
            // which is turned into 0.
            return toDegrees(new ExifInterface(path));
        } catch (IOException e) {
            return 0;
        }
    }

    public static int getRotation(String path) {
        return getExifRotation(path);
    }

    /**
     * Reads from the stream's current position; the stream is not closed.
     */
    public static int getExifRotation(InputStream in) {
        try {
            return toDegrees(new ExifInterface(in));
        } catch (IOException e) {
            return 0;
        }
    }

    private static int toDegrees(ExifInterface exif) {
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        // Only the three pure rotation values map to degrees. The mirrored and transposed
        // orientations, and a missing tag, all fall to the default and give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }
}
