/* Stand-in for the native bzmedia SDK's recording settings (not served): read by the stand-in VideoRecorder. */
package com.cydelor.bzmedia.bean;

public class VideoRecordParams {
    private int srcWidth;
    private int srcHeight;
    private int targetWidth;
    private int targetHeight;
    private int videoRotate;
    private int videoRate = 30;
    private boolean needFlipVertical;
    private int pixelFormat;
    private boolean hasAudio;
    private boolean allFrameIsKey;
    private boolean synEncode = true;
    private String output_path;

    public void setSrcWidth(int srcWidth) {
        this.srcWidth = srcWidth;
    }

    public void setSrcHeight(int srcHeight) {
        this.srcHeight = srcHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    public int getVideoRotate() {
        return videoRotate;
    }

    public void setVideoRotate(int videoRotate) {
        this.videoRotate = videoRotate;
    }

    public int getVideoRate() {
        return videoRate;
    }

    public void setVideoRate(int videoRate) {
        this.videoRate = videoRate;
    }

    public boolean isNeedFlipVertical() {
        return needFlipVertical;
    }

    public void setNeedFlipVertical(boolean needFlipVertical) {
        this.needFlipVertical = needFlipVertical;
    }

    /** Only BZMedia.PixelFormat.TEXTURE input is supported by the stand-in recorder. */
    public void setPixelFormat(int pixelFormat) {
        this.pixelFormat = pixelFormat;
    }

    /** Kept for the record; the stand-in recorder writes video only. */
    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isAllFrameIsKey() {
        return allFrameIsKey;
    }

    public void setAllFrameIsKey(boolean allFrameIsKey) {
        this.allFrameIsKey = allFrameIsKey;
    }

    /** Kept for the record; the stand-in recorder always encodes on the caller's thread. */
    public void setSynEncode(boolean synEncode) {
        this.synEncode = synEncode;
    }

    public String getOutput_path() {
        return output_path;
    }

    public void setOutput_path(String output_path) {
        this.output_path = output_path;
    }
}
