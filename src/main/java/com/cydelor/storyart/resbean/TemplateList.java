/*
 * Wraps a single CategoryItem so it can be put into a Parcel as one value. Writing and reading
 * delegate to CategoryItem's own parcel code through writeParcelable and readParcelable.
 */
package com.cydelor.storyart.resbean;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateList implements Parcelable {
    private CategoryItem categoryItem;

    protected TemplateList(Parcel in) {
        // writeParcelable stores the class name ahead of the content, and the CategoryItem class
        // loader is used to resolve that name back to a class. A null categoryItem therefore comes
        // back as null.
        categoryItem = in.readParcelable(CategoryItem.class.getClassLoader());
    }

    public CategoryItem getCategoryItem() {
        return categoryItem;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(categoryItem, flags);
    }

    public static final Creator<TemplateList> CREATOR = new TemplateListCreator();
}
