/*
 * Holds one face rectangle and carries it across a Parcel as four floats. CREATOR is a
 * FaceInfoCreator, which can build instances through the package-private Parcel constructor.
 */
package com.cydelor.beautyedit.bean;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One detected face: its rectangle in bitmap pixels.
 */
public class FaceInfo implements Parcelable {
    public static final Parcelable.Creator<FaceInfo> CREATOR = new FaceInfoCreator();

    public RectF rect = new RectF();

    public FaceInfo() {
    }

    FaceInfo(Parcel in) {
        // The read order left, top, right, bottom must match writeToParcel. Changing one requires
        // the same change in the other.
        rect.set(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(rect.left);
        dest.writeFloat(rect.top);
        dest.writeFloat(rect.right);
        dest.writeFloat(rect.bottom);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents include no file descriptors.
        return 0;
    }
}
