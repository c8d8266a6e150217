/*
 * Parcel factory for TemplateItem: it passes the Parcel to TemplateItem's protected constructor
 * and allocates typed arrays.
 */
package com.cydelor.storyart.resbean;

import android.os.Parcel;
import android.os.Parcelable;

final class TemplateItemCreator implements Parcelable.Creator<TemplateItem> {
    @Override
    public TemplateItem createFromParcel(Parcel source) {
        return new TemplateItem(source);
    }

    @Override
    public TemplateItem[] newArray(int size) {
        return new TemplateItem[size];
    }
}
