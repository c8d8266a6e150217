/*
 * Holds one entry of an animation's layer list: a type string, a path relative to the package
 * root, and a replacement path, all carried through a Parcel in that order. AnimationInfo reads
 * type to pick out layers and puts its rootPath in front of path.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LayersBean implements Parcelable {
    /**
     * 类型
     */
    private String type;
    /**
     * 文件在压缩包的地址
     */
    private String path;
    private String replacePath;

    public String getPath() {
        return path;
    }

    public String getReplacePath() {
        return replacePath;
    }

    public String getType() {
        return type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setReplacePath(String replacePath) {
        this.replacePath = replacePath;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these three strings back in the same order, and a null
        // string comes back as null.
        dest.writeString(this.type);
        dest.writeString(this.path);
        dest.writeString(this.replacePath);
    }

    public LayersBean() {

    }

    protected LayersBean(Parcel in) {
        this.type = in.readString();
        this.path = in.readString();
        this.replacePath = in.readString();
    }

    public static final Creator<LayersBean> CREATOR = new LayersBeanCreator();
}
