/*
 * Holds one clip's mutable state: source, clip, transcoded, blur and thumbnail paths, trim times,
 * pixel sizes, the mute flag and the layout rects. The width and height getters prefer the
 * transcoded size when it is set. setVideoPath also derives the file suffix, and clone builds a
 * fresh object field by field.
 */
package com.cydelor.storyart.video;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.cydelor.bzmedia.BZMedia;

import java.io.Serializable;

/**
 * Only fields copied by clone carry over to copies. Rects, matrix, background bitmap, suffix and
 * trans sizes do not. Rects, matrix and bitmap are not serializable, so they do not cross an
 * intent either.
 */
public class VideoInfo implements Serializable {

    /**
     * Set only through setVideoPath; there is no direct setter.
     */
    private String videoSuffix;
    private String videoPath;
    private String clipPath;
    private long startTime; // Start time
    private long endTime; // End time
    private long duration; // Video duration

    private transient RectF norDisplayRectF;
    private transient RectF norWindowRectF;

    private transient RectF displayRectF;
    private transient RectF windowRectF;

    private String thumbnailPath; // Preview path

    private transient Matrix videoMatrix;
    private transient Bitmap videoBgBitmap;
    private int dynamicViewWidth;
    private int dynamicViewHeight;

    private String transPath;
    private String blurPath;

    /**
     * These hold the raw source size; getVideoWidth and getVideoHeight return them only while the
     * matching trans size is 0 or negative.
     */
    private int videoWidth;
    private int videoHeight;
    private int transWidth;
    private int transHeight;

    /**
     * VideoManager zeroes the volume of muted background videos and leaves muted entries out of
     * the export merge list.
     */
    private boolean mute;

    public VideoInfo() {}

    /**
     * Takes the text from the last dot in the whole path, e.g. "/a/b.mov" gives ".mov"; a null
     * path, or one with no dot, gives ".mp4". If a folder name has a dot and the file name has
     * none, the result is everything from that dot on.
     */
    private String extractSuffix(String path) {
        String suffix = ".mp4";
        if (path != null) {
            int index = path.lastIndexOf(".");
            if (index != -1) {
                suffix = path.substring(index);
            }
        }
        return suffix;
    }

    public String getBlurPath() {
        return blurPath;
    }


    public String getClipPath() {
        return clipPath;
    }


    public RectF getDisplayRectF() {
        return displayRectF;
    }


    public long getDuration() {
        return duration;
    }


    public int getDynamicViewHeight() {
        return dynamicViewHeight;
    }


    public int getDynamicViewWidth() {
        return dynamicViewWidth;
    }


    public long getEndTime() {
        return endTime;
    }


    public RectF getNorDisplayRectF() {
        return norDisplayRectF;
    }

    public RectF getNorWindowRectF() {
        return norWindowRectF;
    }

    public long getStartTime() {
        return startTime;
    }


    public String getThumbnailPath() {
        return thumbnailPath;
    }


    public int getTransHeight() {
        return transHeight;
    }


    public String getTransPath() {
        return transPath;
    }


    public int getTransWidth() {
        return transWidth;
    }


    public Bitmap getVideoBgBitmap() {
        return videoBgBitmap;
    }


    /**
     * E.g. transHeight 0 with videoHeight 1080 gives 1080, while transHeight 720 gives 720;
     * setVideoHeight changes only the raw value.
     */
    public int getVideoHeight() {
        return transHeight > 0 ? transHeight : videoHeight;
    }

    public Matrix getVideoMatrix() {
        return videoMatrix;
    }


    public String getVideoPath() {
        return videoPath;
    }

    /**
     * The rotation is read from the file at transPath, not from videoPath or clipPath, so it
     * depends on transPath having been set.
     */
    public int getVideoRotation() {
        return BZMedia.getVideoRotate(transPath);
    }


    public String getVideoSuffix() {
        return videoSuffix;
    }


    public int getVideoWidth() {
        return transWidth > 0 ? transWidth : videoWidth;
    }


    public RectF getWindowRectF() {
        return windowRectF;
    }


    public boolean isMute() {
        return mute;
    }


    public void setBlurPath(String blurPath) {
        this.blurPath = blurPath;
    }


    public void setClipPath(String clipPath) {
        this.clipPath = clipPath;
    }


    public void setDisplayRectF(RectF displayRectF) {
        this.displayRectF = displayRectF;
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }


    public void setDynamicViewHeight(int dynamicViewHeight) {
        this.dynamicViewHeight = dynamicViewHeight;
    }


    public void setDynamicViewWidth(int dynamicViewWidth) {
        this.dynamicViewWidth = dynamicViewWidth;
    }


    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }


    public void setMute(boolean mute) {
        this.mute = mute;
    }


    public void setNorDisplayRectF(RectF norDisplayRectF) {
        this.norDisplayRectF = norDisplayRectF;
    }

    public void setNorWindowRectF(RectF norWindowRectF) {
        this.norWindowRectF = norWindowRectF;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }


    public void setTransHeight(int transHeight) {
        this.transHeight = transHeight;
    }


    public void setTransPath(String transPath) {
        this.transPath = transPath;
    }


    public void setTransWidth(int transWidth) {
        this.transWidth = transWidth;
    }


    public void setVideoBgBitmap(Bitmap videoBgBitmap) {
        this.videoBgBitmap = videoBgBitmap;
    }


    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoMatrix(Matrix videoMatrix) {
        this.videoMatrix = videoMatrix;
    }


    /**
     * Keeps videoSuffix in step with the path; assigning videoPath directly, as clone does, leaves
     * the suffix unset on the copy.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
        videoSuffix = extractSuffix(videoPath);
    }


    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }


    public void setWindowRectF(RectF windowRectF) {
        this.windowRectF = windowRectF;
    }

    /**
     * Builds a new VideoInfo instead of calling super.clone, so no Cloneable support is needed;
     * the copy shares the same String objects.
     */
    @Override
    public VideoInfo clone() {
        VideoInfo newInfo = new VideoInfo();
        newInfo.videoPath = videoPath;
        newInfo.videoWidth = videoWidth;
        newInfo.videoHeight = videoHeight;
        newInfo.clipPath = clipPath;
        newInfo.duration = duration;
        newInfo.startTime = startTime;
        newInfo.endTime = endTime;
        newInfo.mute = mute;
        newInfo.thumbnailPath = thumbnailPath;
        newInfo.transPath = transPath;
        newInfo.blurPath = blurPath;
        return newInfo;
    }

    /**
     * Always 0; configurePlayer passes this to the view's setRotation, so it always sets a
     * rotation of 0.
     */
    public int getOrientation() {
        return 0;
    }
}
