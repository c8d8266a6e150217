/*
 * Parcelable factory for AnimationLayer: createFromParcel builds an instance from its Parcel
 * constructor, and newArray returns an empty typed array of the requested size.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class AnimationLayerCreator implements Parcelable.Creator<AnimationLayer> {
    @Override
    public AnimationLayer createFromParcel(Parcel in) {
        return new AnimationLayer(in);
    }

    @Override
    public AnimationLayer[] newArray(int size) {
        return new AnimationLayer[size];
    }
}
