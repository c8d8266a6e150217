/*
 * Holds a constraint as a constant and a percentage, passed through a Parcel as two floats.
 */
package com.cydelor.mvengine.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticConstraintDetail implements Parcelable {
    /**
     * The defaults of 0 and 1 hold only for instances made with the no-argument constructor,
     * because the Parcel constructor overwrites both with the sender's values.
     */
    private float constant = 0;
    private float percentage = 1;

    public float getConstant() {
        return constant;
    }

    public float getPercentage() {
        return percentage;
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
        // Two floats are written in this order and read back in the same order.
        dest.writeFloat(this.constant);
        dest.writeFloat(this.percentage);
    }

    public StaticConstraintDetail() {
    }

    protected StaticConstraintDetail(Parcel in) {
        this.constant = in.readFloat();
        this.percentage = in.readFloat();
    }

    public static final Parcelable.Creator<StaticConstraintDetail> CREATOR = new StaticConstraintDetailCreator();
}
