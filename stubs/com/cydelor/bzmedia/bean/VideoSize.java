/* Stand-in for the native bzmedia SDK's video size (not served): a plain width and height holder. */
package com.cydelor.bzmedia.bean;

public class VideoSize {
    private final int videoWidth;
    private final int videoHeight;

    public VideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
