/*
 * Groups up to eight StaticConstraintDetail values, one for each edge, each center axis and each
 * size dimension, and carries them through a Parcel. Any slot may be null, since the no-arg
 * constructor leaves all of them unset and writeParcelable and readParcelable pass null through.
 * Serialization uses the fixed order height, width, left, right, top, bottom, centerX, centerY,
 * which differs from the field declaration order, and the Parcel constructor reads them back in
 * that same order.
 */
package com.cydelor.storyart.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticConstraint implements Parcelable {
    public static final Creator<StaticConstraint> CREATOR = new Creator<StaticConstraint>() {
        @Override
        public StaticConstraint createFromParcel(Parcel in) {
            return new StaticConstraint(in);
        }

        @Override
        public StaticConstraint[] newArray(int size) {
            return new StaticConstraint[size];
        }
    };
    /**
     * Slots that are never set stay null, and their getters return null.
     */
    private StaticConstraintDetail bottom;
    private StaticConstraintDetail centerX;
    private StaticConstraintDetail centerY;
    private StaticConstraintDetail height;
    private StaticConstraintDetail left;
    private StaticConstraintDetail right;
    private StaticConstraintDetail top;
    private StaticConstraintDetail width;

    public StaticConstraint() {
    }

    public StaticConstraintDetail getBottom() {
        return this.bottom;
    }

    public StaticConstraintDetail getCenterX() {
        return this.centerX;
    }

    public StaticConstraintDetail getCenterY() {
        return this.centerY;
    }

    public StaticConstraintDetail getHeight() {
        return this.height;
    }

    public StaticConstraintDetail getLeft() {
        return this.left;
    }

    public StaticConstraintDetail getRight() {
        return this.right;
    }

    public StaticConstraintDetail getTop() {
        return this.top;
    }

    public StaticConstraintDetail getWidth() {
        return this.width;
    }

    public void setBottom(StaticConstraintDetail staticConstraintDetail) {
        this.bottom = staticConstraintDetail;
    }

    public void setCenterX(StaticConstraintDetail staticConstraintDetail) {
        this.centerX = staticConstraintDetail;
    }

    public void setCenterY(StaticConstraintDetail staticConstraintDetail) {
        this.centerY = staticConstraintDetail;
    }

    public void setHeight(StaticConstraintDetail staticConstraintDetail) {
        this.height = staticConstraintDetail;
    }

    public void setLeft(StaticConstraintDetail staticConstraintDetail) {
        this.left = staticConstraintDetail;
    }

    public void setRight(StaticConstraintDetail staticConstraintDetail) {
        this.right = staticConstraintDetail;
    }

    public void setTop(StaticConstraintDetail staticConstraintDetail) {
        this.top = staticConstraintDetail;
    }

    public void setWidth(StaticConstraintDetail staticConstraintDetail) {
        this.width = staticConstraintDetail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each detail is written with its class name, which readParcelable uses to find the creator;
     * flags are passed unchanged to every nested detail.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.height, flags);
        dest.writeParcelable(this.width, flags);
        dest.writeParcelable(this.left, flags);
        dest.writeParcelable(this.right, flags);
        dest.writeParcelable(this.top, flags);
        dest.writeParcelable(this.bottom, flags);
        dest.writeParcelable(this.centerX, flags);
        dest.writeParcelable(this.centerY, flags);
    }

    /**
     * Passes StaticConstraintDetail's class loader so readParcelable can resolve the nested class.
     * The read order must follow writeToParcel, e.g. swapping the first two reads would exchange
     * height and width.
     */
    protected StaticConstraint(Parcel in) {
        this.height = in.readParcelable(StaticConstraintDetail.class.getClassLoader());
        this.width = in.readParcelable(StaticConstraintDetail.class.getClassLoader());
        this.left = in.readParcelable(StaticConstraintDetail.class.getClassLoader());
        this.right = in.readParcelable(StaticConstraintDetail.class.getClassLoader());
        this.top = in.readParcelable(StaticConstraintDetail.class.getClassLoader());
        this.bottom = in.readParcelable(StaticConstraintDetail.class.getClassLoader());
        this.centerX = in.readParcelable(StaticConstraintDetail.class.getClassLoader());
        this.centerY = in.readParcelable(StaticConstraintDetail.class.getClassLoader());
    }
}
