/* Stand-in for the native MediaBridge video encoder's recording callback (not served): a render surface only holds the callback it is given. */
package com.cydelor.mediabridgelib.encoder;

public interface VideoRecorderCallBack {
}
