/* Stand-in for the native bzmedia SDK's audio-recording muxer (not served): it records no sound and writes no file, so the muxer settings are dropped and so are the packets given to addVideoPacketData; it keeps the recording time and reports its stop (not finished) to the state listener. */
package com.cydelor.bzmedia.recorder;

import com.cydelor.bzmedia.BZMedia;

public class VideoRecorderNative1 extends VideoRecorderBase {
    private long startTime;

    public void setVideoRotate(int videoRotate) {
    }

    public void setVideoRate(int videoRate) {
    }

    public void setRecordPixelFormat(BZMedia.PixelFormat pixelFormat) {
    }

    public void setAllFrameIsKey(boolean allFrameIsKey) {
    }

    public void setAvPacketFromMediaCodec(boolean avPacketFromMediaCodec) {
    }

    public void addVideoPacketData(byte[] videoPacket, long size, long pts) {
    }

    /** ms since startRecordInner. */
    public long getRecordTime() {
        return System.currentTimeMillis() - startTime;
    }

    @Override
    public void startRecordInner(String outPath) {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void stopRecord() {
        if (onVideoRecorderStateListener != null) {
            onVideoRecorderStateListener.onVideoRecorderStopped(recorderItemList, false);
        }
    }
}
