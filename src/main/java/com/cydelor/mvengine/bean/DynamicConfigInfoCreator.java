/*
 * Parcelable factory for DynamicConfigInfo: createFromParcel passes the parcel to its Parcel
 * constructor, and newArray allocates a typed array of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class DynamicConfigInfoCreator implements Parcelable.Creator<DynamicConfigInfo> {
    @Override
    public DynamicConfigInfo createFromParcel(Parcel in) {
        return new DynamicConfigInfo(in);
    }

    @Override
    public DynamicConfigInfo[] newArray(int size) {
        return new DynamicConfigInfo[size];
    }
}
