/*
 * Parcelable record of an animation's name, resource directory and integer type, with plain
 * getters and setters.
 */
package com.cydelor.storyart.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticAnimation implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor at the end of the class.
     */
    public static final Creator<StaticAnimation> CREATOR = new Creator<StaticAnimation>() {
        @Override
        public StaticAnimation createFromParcel(Parcel in) {
            return new StaticAnimation(in);
        }

        @Override
        public StaticAnimation[] newArray(int size) {
            return new StaticAnimation[size];
        }
    };
    private String name;
    private String resourceDirectory;
    private int type;

    /**
     * Leaves both strings null and type 0 until the setters run.
     */
    public StaticAnimation() {
    }

    public String getName() {
        return this.name;
    }

    public String getResourceDirectory() {
        return this.resourceDirectory;
    }

    public int getType() {
        return this.type;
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
        // Writes name, resourceDirectory, then type; the Parcel constructor must read them in this
        // same order or values land in the wrong fields.
        dest.writeString(this.name);
        dest.writeString(this.resourceDirectory);
        dest.writeInt(this.type);
    }

    protected StaticAnimation(Parcel in) {
        this.name = in.readString();
        this.resourceDirectory = in.readString();
        this.type = in.readInt();
    }
}
