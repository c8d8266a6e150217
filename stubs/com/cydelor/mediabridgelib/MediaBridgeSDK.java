/* Stand-in for the native MediaBridge SDK loader (face detection and beauty libraries, not served): with no native libraries there is nothing to load. */
package com.cydelor.mediabridgelib;

public class MediaBridgeSDK {

    /**
     * Loads the SDK's native libraries; none ship, so nothing is loaded.
     */
    public static void load() {
    }
}
