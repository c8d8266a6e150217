/*
 * Parcelable factory for StaticConstraintDetail: createFromParcel hands the parcel to its Parcel
 * constructor, and newArray allocates a typed array of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StaticConstraintDetailCreator implements Parcelable.Creator<StaticConstraintDetail> {
    @Override
    public StaticConstraintDetail createFromParcel(Parcel in) {
        return new StaticConstraintDetail(in);
    }

    @Override
    public StaticConstraintDetail[] newArray(int size) {
        return new StaticConstraintDetail[size];
    }
}
