/* Stand-in for the native bzmedia SDK's encoder size rules (not served): sizes are rounded down to even, as the stand-in VideoRecorder does. */
package com.cydelor.bzmedia.recorder;

import com.cydelor.bzmedia.bean.VideoSize;

public class VideoTacticsManager {
    public static VideoSize getFitVideoSize(int width, int height) {
        return new VideoSize(width / 2 * 2, height / 2 * 2);
    }
}
