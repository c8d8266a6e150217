/*
 * Repacks NV21 frames so every row starts on a 4-byte boundary; frames whose width is already a
 * multiple of 4 are returned as the same array.
 */
package com.lanrovo.render.engine.util;

/**
 * NV21 layout helpers.
 */
public class YuvUtil {

    /**
     * Copies a w x h NV21 frame into one whose rows are padded to a multiple of 4 bytes, the row
     * alignment GL reads the planes with. The padding repeats each row's last byte pair.
     */
    public static byte[] nv21Align4(byte[] nv21, int width, int height) {
        // Example: width 6 gives stride 8, while width 8 gives 8 and returns the input untouched.
        int stride = (width + 3) / 4 * 4;
        if (stride == width) {
            return nv21;
        }
        byte[] out = new byte[stride * height * 3 / 2];
        // The count is the Y rows plus half as many interleaved VU rows: height 4 gives 6 rows,
        // copied into a 48-byte array for stride 8.
        int rows = height + height / 2;
        for (int row = 0; row < rows; row++) {
            System.arraycopy(nv21, row * width, out, row * stride, width);
            for (int x = width; x < stride; x++) {
                // With width 6, padding bytes 6 and 7 copy bytes 4 and 5, so a VU pair stays a
                // pair.
                out[row * stride + x] = out[row * stride + x - 2];
            }
        }
        return out;
    }
}
