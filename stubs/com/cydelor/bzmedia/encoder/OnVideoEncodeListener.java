/* Stand-in for the native bzmedia SDK's video encoder state listener (not served). */
package com.cydelor.bzmedia.encoder;

public interface OnVideoEncodeListener {
    void onPrepared(boolean isSuccess);

    void onStopped(boolean isSuccess);
}
