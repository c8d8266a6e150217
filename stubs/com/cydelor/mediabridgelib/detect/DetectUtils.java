/* Stand-in for the native MediaBridge face detector's helpers (not served): no detector library is bundled, so no landmarks are ever produced; the geometry helpers work on whatever marks they are given. */
package com.cydelor.mediabridgelib.detect;

public class DetectUtils {
    /** Rotation applied to frames before detection, in degrees. */
    public static int ROTATE_DEGREE = 0;
    /** Screen rotation of the preview, in degrees. */
    public static int PREVIEW_DEGREE = 0;
    /** Orientation of the detected image, in degrees. */
    public static int IMAGE_ORIENT = 0;

    /** Points per face in the detector's landmark layout. */
    private static final int FACE_POINTS = 106;

    public static int getFaceCountNum() {
        return FACE_POINTS;
    }

    /**
     * Whether the ULS detector library is loaded; it is not bundled.
     */
    public static boolean checkIsUls() {
        return false;
    }

    public static boolean useUlsLib() {
        return checkIsUls();
    }

    /**
     * Mouth state comes from the detector's expression output, which is not available.
     */
    public static boolean isMouthOpen(float[] face, float threshold) {
        return false;
    }

    /**
     * Eye state comes from the detector's expression output, which is not available.
     */
    public static boolean isEyeClose(float[] face, float threshold) {
        return false;
    }

    /**
     * Maps x,y marks from the detector's frame back to the image: turned by orientation degrees
     * (clockwise) within a width x height frame unless upright, then mirrored when flipped.
     * Returns a new array; null stays null.
     */
    public static float[] revertProcessMarks(float[] marks, boolean flipped, boolean upright,
                                             int orientation, int width, int height) {
        if (marks == null) {
            return null;
        }
        float[] out = new float[marks.length];
        int turn = upright ? 0 : ((orientation % 360) + 360) % 360;
        for (int i = 0; i + 1 < marks.length; i += 2) {
            float x = marks[i];
            float y = marks[i + 1];
            float rx = x;
            float ry = y;
            if (turn == 90) {
                rx = height - y;
                ry = x;
            } else if (turn == 180) {
                rx = width - x;
                ry = height - y;
            } else if (turn == 270) {
                rx = y;
                ry = width - x;
            }
            int outWidth = turn % 180 == 90 ? height : width;
            out[i] = flipped ? outWidth - rx : rx;
            out[i + 1] = ry;
        }
        return out;
    }
}
