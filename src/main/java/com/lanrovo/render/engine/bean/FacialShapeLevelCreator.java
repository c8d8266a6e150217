/*
 * Rebuilds FacialShapeLevel instances from a Parcel through its protected Parcel constructor, and
 * allocates typed arrays when a Parcelable array is unmarshalled.
 */
package com.lanrovo.render.engine.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class FacialShapeLevelCreator implements Parcelable.Creator<FacialShapeLevel> {
    FacialShapeLevelCreator() {
    }

    @Override
    public FacialShapeLevel createFromParcel(Parcel source) {
        return new FacialShapeLevel(source);
    }

    @Override
    public FacialShapeLevel[] newArray(int size) {
        return new FacialShapeLevel[size];
    }
}
