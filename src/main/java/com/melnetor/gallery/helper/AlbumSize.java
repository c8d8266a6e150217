/*
 * Holds a width and height in pixels and carries them through a Parcel. writeToParcel writes width
 * then height, and the Parcel constructor reads them back in that same order, so the two must
 * change together.
 */
package com.melnetor.gallery.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A view size in pixels.
 */
public class AlbumSize implements Parcelable {
    /**
     * Parcel code finds this field by its name, so it must stay public, static and called CREATOR.
     */
    public static final Parcelable.Creator<AlbumSize> CREATOR = new AlbumSizeCreator();

    private final int mWidth;
    private final int mHeight;

    public AlbumSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Reads width before height, which is the order writeToParcel writes them.
     */
    AlbumSize(Parcel in) {
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only two ints are written and no file descriptors are carried.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }
}
