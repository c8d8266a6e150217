/*
 * Parcelable factory for AnimationInfo: createFromParcel delegates to its Parcel constructor, and
 * newArray allocates an array of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AnimationInfoCreator implements Parcelable.Creator<AnimationInfo> {
    @Override
    public AnimationInfo createFromParcel(Parcel in) {
        return new AnimationInfo(in);
    }

    @Override
    public AnimationInfo[] newArray(int size) {
        return new AnimationInfo[size];
    }
}
