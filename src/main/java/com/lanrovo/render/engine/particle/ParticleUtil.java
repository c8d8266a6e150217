/*
 * Maps face landmark indices to their mirror-image partner, for anchoring particles on a flipped
 * face.
 */
package com.lanrovo.render.engine.particle;

/**
 * Landmark index helpers for particles anchored on faces.
 */
public class ParticleUtil {
    /**
     * Points along the face contour of the 106-point layout, left to right.
     */
    private static final int CONTOUR_POINTS = 33;

    /**
     * The index of the point that takes this one's place when the face is mirrored. The contour
     * runs left to right, so index i maps to 32 - i; points on the centre line and the other
     * features keep their index.
     */
    public static int getFlipedKeyPoint(int index) {
        // Example: 0 maps to 32, 16 stays 16, and 40 or a negative index come back unchanged.
        if (index >= 0 && index < CONTOUR_POINTS) {
            return CONTOUR_POINTS - 1 - index;
        }
        return index;
    }
}
