/*
 * Parcelable factory for LayersBean: createFromParcel delegates to the Parcel constructor, and
 * newArray allocates an array of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class LayersBeanCreator implements Parcelable.Creator<LayersBean> {
    @Override
    public LayersBean createFromParcel(Parcel in) {
        return new LayersBean(in);
    }

    @Override
    public LayersBean[] newArray(int size) {
        return new LayersBean[size];
    }
}
