/*
 * Describes one downloadable template: its ids, title, icon address, package address and file
 * name. It crosses Android Parcels by writing two ints and then four strings, and the protected
 * constructor reads them back in the same order.
 */
package com.cydelor.storyart.resbean;

import android.os.Parcel;
import android.os.Parcelable;

public class TemplateItem implements Parcelable {
    private int id;

    private int resourceId;

    /**
     * Title
     */
    private String title;

    /**
     * 图标
     */
    private String iconUrl;

    /**
     * 资源包下载路径
     */
    private String packageUrl;

    /**
     * 资源名称
     */
    private String fileName;

    /**
     * The two ints are read before the four strings, matching writeToParcel. A null string written
     * there comes back as null here.
     */
    protected TemplateItem(Parcel in) {
        id = in.readInt();
        resourceId = in.readInt();
        title = in.readString();
        iconUrl = in.readString();
        packageUrl = in.readString();
        fileName = in.readString();
    }

    public String getFileName() {
        return fileName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must also be read at the same position in the parcel constructor,
        // or every later value is read into the wrong field.
        dest.writeInt(id);
        dest.writeInt(resourceId);
        dest.writeString(title);
        dest.writeString(iconUrl);
        dest.writeString(packageUrl);
        dest.writeString(fileName);
    }

    /**
     * Android looks up this static field by name to rebuild TemplateItem instances and arrays from
     * a Parcel.
     */
    public static final Creator<TemplateItem> CREATOR = new TemplateItemCreator();
}
