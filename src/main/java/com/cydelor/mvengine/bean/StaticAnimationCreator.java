/*
 * Parcelable factory for StaticAnimation: createFromParcel rebuilds an instance through its Parcel
 * constructor, and newArray allocates an array of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StaticAnimationCreator implements Parcelable.Creator<StaticAnimation> {
    @Override
    public StaticAnimation createFromParcel(Parcel in) {
        return new StaticAnimation(in);
    }

    @Override
    public StaticAnimation[] newArray(int size) {
        return new StaticAnimation[size];
    }
}
