/* Stand-in for the native bzmedia SDK's encoded packet listener (not served). */
package com.cydelor.bzmedia.encoder;

public interface OnVideoPacketAvailableListener {
    void onVideoPacketAvailable(byte[] videoPacket, long pktSize, long pts);
}
