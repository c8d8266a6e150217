/*
 * A PhotoInfo for videos that adds size, duration, thumbnail path, width, height and a media type.
 * It reports type 2, so isVideo is true, and it appends its own fields to the base parcel data.
 */
package com.melnetor.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoInfo extends PhotoInfo {
    private long mSize;//video size
    private long mDuration;
    private String mThumbPath;//video thumbnail path

    private int mWidth;
    private int mHeight;
    private int mMediaType;
    public static final Parcelable.Creator<VideoInfo> CREATOR = new VideoInfoCreator();

    public VideoInfo() {

    }

    public static VideoInfo build() {
        return new VideoInfo();
    }

    public long getSize() {
        return mSize;
    }

    public long getDuration() {
        return mDuration;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setSize(long size) {
        this.mSize = size;
    }

    public void setThumbPath(String thumbPath) {
        this.mThumbPath = thumbPath;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setMediaType(int mediaType) {
        this.mMediaType = mediaType;
    }

    /**
     * Type 2 is the value PhotoInfo.isVideo tests, and PhotoClickListener uses that test to post a
     * BrowseEvent instead of a PhotoEvent.
     */
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields are written first, and the Parcel constructor reads them back through
        // super in the same order. The video fields then follow as long, long, string, int, int,
        // int, so any change must be made here and in the constructor together.
        super.writeToParcel(dest, flags);
        dest.writeLong(mSize);
        dest.writeLong(mDuration);
        dest.writeString(mThumbPath);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
        dest.writeInt(mMediaType);
    }

    protected VideoInfo(Parcel in) {
        super(in);
        mSize = in.readLong();
        mDuration = in.readLong();
        mThumbPath = in.readString();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mMediaType = in.readInt();
    }

}
