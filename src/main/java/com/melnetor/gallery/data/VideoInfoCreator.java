/*
 * Rebuilds VideoInfo objects from a Parcel through the VideoInfo(Parcel) constructor and sizes
 * arrays for Parcelable lists.
 */
package com.melnetor.gallery.data;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoInfoCreator implements Parcelable.Creator<VideoInfo> {
    @Override
    public VideoInfo createFromParcel(Parcel in) {
        return new VideoInfo(in);
    }

    @Override
    public VideoInfo[] newArray(int size) {
        return new VideoInfo[size];
    }
}
