/* Stand-in for the native MediaBridge video encoder's interface (not served): a render surface only holds and hands back the encoder it is given. */
package com.cydelor.mediabridgelib.encoder;

public interface IEncodeInterface {
}
