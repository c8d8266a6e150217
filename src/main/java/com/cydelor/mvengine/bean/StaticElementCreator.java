/*
 * Parcelable factory behind StaticElement.CREATOR: createFromParcel calls the protected Parcel
 * constructor, and newArray allocates a typed array of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class StaticElementCreator implements Parcelable.Creator<StaticElement> {
    @Override
    public StaticElement createFromParcel(Parcel in) {
        return new StaticElement(in);
    }

    @Override
    public StaticElement[] newArray(int size) {
        return new StaticElement[size];
    }
}
