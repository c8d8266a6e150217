/*
 * Parcelable pair of floats, a constant and a percentage, written and read back in that order.
 */
package com.cydelor.storyart.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticConstraintDetail implements Parcelable {
    public static final Creator<StaticConstraintDetail> CREATOR = new Creator<StaticConstraintDetail>() {
        @Override
        public StaticConstraintDetail createFromParcel(Parcel in) {
            return new StaticConstraintDetail(in);
        }

        @Override
        public StaticConstraintDetail[] newArray(int size) {
            return new StaticConstraintDetail[size];
        }
    };
    /**
     * A new instance starts with constant 0 and percentage 1; instances built from a Parcel ignore
     * these defaults and take both values from it.
     */
    private float constant = 0;
    private float percentage = 1;

    public StaticConstraintDetail() {
    }

    public float getConstant() {
        return this.constant;
    }

    public float getPercentage() {
        return this.percentage;
    }

    public void setConstant(float constant) {
        this.constant = constant;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.constant);
        dest.writeFloat(this.percentage);
    }

    /**
     * Reads constant before percentage, matching writeToParcel.
     */
    protected StaticConstraintDetail(Parcel in) {
        this.constant = in.readFloat();
        this.percentage = in.readFloat();
    }
}
