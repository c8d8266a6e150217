/*
 * Reads an image file's EXIF rotation by delegating to the editor's ImageExif, so callers need
 * only a path.
 */
package com.cydelor.common.utils;

import com.cydelor.advanceditor.editbase.network.ImageExif;

public class OrientationUtils {

    /**
     * Clockwise rotation in degrees (0, 90, 180 or 270) stored in the image's EXIF data; 0 when
     * there is none.
     */
    public static int getOrientation(String path) {
        return ImageExif.getExifRotation(path);
    }
}
