/*
 * Parcel factory for TemplateList: it hands the Parcel to TemplateList's protected constructor and
 * allocates typed arrays.
 */
package com.cydelor.storyart.resbean;

import android.os.Parcel;
import android.os.Parcelable;

final class TemplateListCreator implements Parcelable.Creator<TemplateList> {
    @Override
    public TemplateList createFromParcel(Parcel source) {
        return new TemplateList(source);
    }

    @Override
    public TemplateList[] newArray(int size) {
        return new TemplateList[size];
    }
}
