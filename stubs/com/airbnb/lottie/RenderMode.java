/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

/**
 * How a LottieAnimationView renders; SOFTWARE puts the view on a software layer.
 */
public enum RenderMode {
    /**
     * Only SOFTWARE exists here, while Lottie's enum also has AUTOMATIC and HARDWARE.
     */
    SOFTWARE
}
