/*
 * Describes one animation layer by type, relative path, start time and end time, and passes it
 * through a Parcel. Its type constants are the values AnimationInfo compares against LayersBean
 * types to find the lottie, audio and overlay video layers.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AnimationLayer implements Parcelable {
    /**
     * Matching goes through String.equals, so it is exact and case-sensitive, and a layer typed
     * "Lottie" is not found.
     */
    public static final String TYPE_LOTTIE = "lottie";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_OVERLAY_VIDEO = "overlay_video";

    /**
     * 类型
     */
    public String type;
    /**
     * 文件在压缩包的地址
     */
    public String path;

    public int startTime;
    public int endTime;

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getPath() {
        return path;
    }

    public String getType() {
        return type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order type, path, startTime, endTime must stay aligned with the reads in the Parcel
        // constructor.
        dest.writeString(this.type);
        dest.writeString(this.path);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
    }

    public AnimationLayer() {
    }

    protected AnimationLayer(Parcel in) {
        this.type = in.readString();
        this.path = in.readString();
        this.startTime = in.readInt();
        this.endTime = in.readInt();
    }

    public static final Parcelable.Creator<AnimationLayer> CREATOR = new AnimationLayerCreator();
}
