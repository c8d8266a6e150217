/*
 * Parcelable factory for BlurParam: it rebuilds an instance through the Parcel constructor and
 * allocates typed arrays of the requested size.
 */
package com.cydelor.storyart.blur;

import android.os.Parcel;
import android.os.Parcelable;

final class BlurParamCreator implements Parcelable.Creator<BlurParam> {
    @Override
    public BlurParam createFromParcel(Parcel source) {
        return new BlurParam(source);
    }

    @Override
    public BlurParam[] newArray(int size) {
        return new BlurParam[size];
    }
}
