/*
 * Makes one page of a paged template listing travel inside an Android Parcel. It holds the page
 * counters and the TemplateItem list for that page. The constructor and writeToParcel must handle
 * the fields in the same order for a round trip to work.
 */
package com.cydelor.storyart.resbean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CategoryItem implements Parcelable {
    private int totalCount;

    private int pageSize;

    private int totalPage;

    private int currPage;

    private List<TemplateItem> list;

    /**
     * The read order totalCount, pageSize, totalPage, currPage, list must match the write order in
     * writeToParcel. Reordering only one side shifts every field that follows.
     */
    protected CategoryItem(Parcel in) {
        totalCount = in.readInt();
        pageSize = in.readInt();
        totalPage = in.readInt();
        currPage = in.readInt();
        // The list is rebuilt element by element through TemplateItem.CREATOR, so each element
        // goes through TemplateItem's own parcel constructor.
        list = in.createTypedArrayList(TemplateItem.CREATOR);
    }

    public int getCurrPage() {
        return currPage;
    }

    public List<TemplateItem> getList() {
        return list;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeInt(pageSize);
        dest.writeInt(totalPage);
        dest.writeInt(currPage);
        // This writes the elements without their class name, which is why the read side must name
        // TemplateItem.CREATOR explicitly.
        dest.writeTypedList(list);
    }

    public static final Creator<CategoryItem> CREATOR = new CategoryItemCreator();
}
