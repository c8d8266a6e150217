/* Stand-in for the native bzmedia SDK's transcode settings (not served): read by BZMedia.startVideoTransCode. */
package com.cydelor.bzmedia.bean;

public class VideoTransCodeParams {
    private String inputPath;
    private String outputPath;
    private boolean doWithVideo = true;
    private boolean doWithAudio;
    private int videoRotate;
    private boolean userSoftDecode;
    private int maxWidth;
    private int frameRate = 24;
    private boolean needCallBackVideo;

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    /** Kept for the record; the stand-in always writes the video track. */
    public void setDoWithVideo(boolean doWithVideo) {
        this.doWithVideo = doWithVideo;
    }

    public boolean isDoWithAudio() {
        return doWithAudio;
    }

    public void setDoWithAudio(boolean doWithAudio) {
        this.doWithAudio = doWithAudio;
    }

    public int getVideoRotate() {
        return videoRotate;
    }

    public void setVideoRotate(int videoRotate) {
        this.videoRotate = videoRotate;
    }

    /** Kept for the record; frames always come from MediaMetadataRetriever. */
    public void setUserSoftDecode(boolean userSoftDecode) {
        this.userSoftDecode = userSoftDecode;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public boolean isNeedCallBackVideo() {
        return needCallBackVideo;
    }

    public void setNeedCallBackVideo(boolean needCallBackVideo) {
        this.needCallBackVideo = needCallBackVideo;
    }
}
