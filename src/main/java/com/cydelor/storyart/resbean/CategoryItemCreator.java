/*
 * Rebuilds CategoryItem objects from a Parcel through CategoryItem's Parcel constructor, and makes
 * typed arrays for Parcelable unmarshalling.
 */
package com.cydelor.storyart.resbean;

import android.os.Parcel;
import android.os.Parcelable;

final class CategoryItemCreator implements Parcelable.Creator<CategoryItem> {
    @Override
    public CategoryItem createFromParcel(Parcel source) {
        return new CategoryItem(source);
    }

    @Override
    public CategoryItem[] newArray(int size) {
        return new CategoryItem[size];
    }
}
