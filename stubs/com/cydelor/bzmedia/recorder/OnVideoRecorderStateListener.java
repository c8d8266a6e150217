/* Stand-in for the native bzmedia SDK's recorder state listener (not served). */
package com.cydelor.bzmedia.recorder;

import java.util.List;

public interface OnVideoRecorderStateListener {
    void onVideoRecorderStarted(boolean isSuccess);

    void onVideoRecorderStopped(List<RecorderItem> list, boolean isFinished);
}
