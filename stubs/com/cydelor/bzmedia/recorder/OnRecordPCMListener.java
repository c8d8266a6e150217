/* Stand-in for the native bzmedia SDK's recorded-PCM listener (not served). */
package com.cydelor.bzmedia.recorder;

public interface OnRecordPCMListener {
    /** Returns the PCM to record in place of data, or null to drop it. */
    byte[] onRecordPCM(byte[] data);
}
