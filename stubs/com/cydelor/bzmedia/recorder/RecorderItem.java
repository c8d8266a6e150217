/* Stand-in for the native bzmedia SDK's recorded segment (not served): a plain path and length holder. */
package com.cydelor.bzmedia.recorder;

public class RecorderItem {
    private String videoPath;
    private long videoRecordTime;

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVideoRecordTime(long videoRecordTime) {
        this.videoRecordTime = videoRecordTime;
    }
}
