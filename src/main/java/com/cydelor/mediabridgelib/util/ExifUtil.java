/*
 * Reads the clockwise rotation that a JPEG's EXIF orientation asks for. It wraps the in-memory
 * bytes in a stream and hands it to ImageExif.
 */
package com.cydelor.mediabridgelib.util;

import com.cydelor.advanceditor.editbase.network.ImageExif;

import java.io.ByteArrayInputStream;

public class ExifUtil {

    /**
     * Clockwise rotation in degrees asked by the EXIF orientation of JPEG data; 0 when there is
     * none.
     */
    public static int getOrientation(byte[] jpeg) {
        return ImageExif.getExifRotation(new ByteArrayInputStream(jpeg));
    }
}
