/*
 * Names a static animation, the directory that holds its resources, and an integer type, and
 * passes all three through a Parcel.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticAnimation implements Parcelable {
    private String name;
    private String resourceDirectory;
    private int type;

    public String getName() {
        return name;
    }

    public String getResourceDirectory() {
        return resourceDirectory;
    }

    public int getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResourceDirectory(String resourceDirectory) {
        this.resourceDirectory = resourceDirectory;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, resourceDirectory, type must match the reads in the Parcel constructor;
        // a Parcel carries no field names, so a mismatch would shift every later value.
        dest.writeString(this.name);
        dest.writeString(this.resourceDirectory);
        dest.writeInt(this.type);
    }

    /**
     * All fields stay null or zero until the setters run.
     */
    public StaticAnimation() {
    }

    protected StaticAnimation(Parcel in) {
        this.name = in.readString();
        this.resourceDirectory = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<StaticAnimation> CREATOR = new StaticAnimationCreator();
}
