/*
 * Carries the settings of a dynamic resource: the path of its main config file, whether the lottie
 * animation loops, optional background music and video paths, and a map of replacement images
 * keyed by image name. Every field except the image map goes through the Parcel. The Bitmaps live
 * only in memory, so a receiver has to set the map again after unparcelling.
 */
package com.cydelor.mvengine.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class DynamicConfigInfo implements Parcelable {

    /**
     * 动态资源中的配置文件的路径
     */
    private String mainJsonPath = null;

    /**
     * key-value形式表示占位图，key是图片在lottie json的名称；value是要替换的图片。
     */
    private transient HashMap<String, Bitmap> imageMap = null;

    /**
     * Lottie动画是否循环播放
     */
    private boolean isLottieLoop = false;

    /**
     * 背景音乐，null或者不存在，表示没有该项
     */
    private String backgroundMusic = null;

    /**
     * 背景视频，null或者不存在，表示没有该项
     */
    private String backgroundVideo = null;

    public DynamicConfigInfo() {
    }

    public String getBackgroundMusic() {
        return backgroundMusic;
    }

    public String getBackgroundVideo() {
        return backgroundVideo;
    }

    /**
     * Returns the field itself rather than a copy, so changes the caller makes show up here; it is
     * null on an instance rebuilt from a Parcel.
     */
    public HashMap<String, Bitmap> getImageMap() {
        return imageMap;
    }

    public String getMainJsonPath() {
        return mainJsonPath;
    }

    public boolean isLottieLoop() {
        return isLottieLoop;
    }

    public void setBackgroundMusic(String backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }

    public void setBackgroundVideo(String backgroundVideo) {
        this.backgroundVideo = backgroundVideo;
    }

    public void setImageMap(HashMap<String, Bitmap> imageMap) {
        this.imageMap = imageMap;
    }

    public void setLottieLoop(boolean lottieLoop) {
        isLottieLoop = lottieLoop;
    }

    public void setMainJsonPath(String mainJsonPath) {
        this.mainJsonPath = mainJsonPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mainJsonPath);
        // The boolean is stored as a single byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.isLottieLoop ? (byte) 1 : (byte) 0);
        dest.writeString(this.backgroundMusic);
        dest.writeString(this.backgroundVideo);
    }

    protected DynamicConfigInfo(Parcel in) {
        this.mainJsonPath = in.readString();
        this.isLottieLoop = in.readByte() != 0;
        this.backgroundMusic = in.readString();
        this.backgroundVideo = in.readString();
    }

    public static final Parcelable.Creator<DynamicConfigInfo> CREATOR = new DynamicConfigInfoCreator();
}
