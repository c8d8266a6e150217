/*
 * Holds one blur setting for an edited image and carries it across Android parcels. The mask
 * points, on/off flag, radius, source bitmap size, blur type and view size are plain fields that
 * the blur menu and its listeners fill in. writeToParcel and the Parcel constructor must list the
 * fields in the same order, so that a round trip restores each one.
 */
package com.cydelor.storyart.blur;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A class to save blur parameters
 */
public class BlurParam implements Parcelable {

    /**
     * Factory required by Parcelable; it hands each parcel to the protected Parcel constructor
     * below.
     */
    public static final Parcelable.Creator<BlurParam> CREATOR = new BlurParamCreator();

    /**
     * Two mask points taken from the mask view's parameter array, indices 0 to 3; a fresh instance
     * starts with all four at 0.
     */
    private float maskX1, maskY1, maskX2, maskY2;
    private boolean openBlurEffect;
    private float blurRadius;
    private int originWidth, originHeight;
    /**
     * The menu uses 0 for off, 1 for radial and 2 for linear, and treats any other value as off.
     */
    private int blurType;
    private int viewWidth;
    private int viewHeight;

    public BlurParam() {
    }

    public void setOpenBlurEffect(boolean openBlurEffect) {
        this.openBlurEffect = openBlurEffect;
    }

    public void setMaskX1(float maskX1) {
        this.maskX1 = maskX1;
    }

    public float getMaskX1() {
        return maskX1;
    }

    public float getMaskY1() {
        return maskY1;
    }

    public void setMaskY1(float maskY1) {
        this.maskY1 = maskY1;
    }

    public void setMaskX2(float maskX2) {
        this.maskX2 = maskX2;
    }

    public float getMaskY2() {
        return maskY2;
    }

    public void setMaskY2(float maskY2) {
        this.maskY2 = maskY2;
    }

    public float getMaskX2() {
        return maskX2;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
    }

    public int getOriginWidth() {
        return originWidth;
    }

    public void setOriginWidth(int originWidth) {
        this.originWidth = originWidth;
    }

    public int getOriginHeight() {
        return originHeight;
    }

    public void setOriginHeight(int originHeight) {
        this.originHeight = originHeight;
    }

    public int getBlurType() {
        return blurType;
    }

    public void setBlurType(int blurType) {
        this.blurType = blurType;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public void setViewWidth(int viewWidth) {
        this.viewWidth = viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public boolean isOpenBlurEffect() {
        return openBlurEffect;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance never equals a BlurParam even when
        // its fields match.
        if (o == null || BlurParam.class != o.getClass()) return false;
        BlurParam blurParam = (BlurParam) o;
        // The four mask coordinates are not compared, so two params that differ only in mask
        // position are equal. Float.compare treats two NaN radii as equal, which == does not.
        return openBlurEffect == blurParam.openBlurEffect &&
                Float.compare(blurParam.blurRadius, blurRadius) == 0 &&
                originWidth == blurParam.originWidth &&
                originHeight == blurParam.originHeight &&
                blurType == blurParam.blurType &&
                viewWidth == blurParam.viewWidth &&
                viewHeight == blurParam.viewHeight;
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects get equal hashes;
        // the values are boxed on each call.
        return Arrays.hashCode(new Object[]{openBlurEffect, blurRadius, originWidth, originHeight, blurType, viewWidth, viewHeight});
    }

    @Override
    public String toString() {
        return "BlurParam{" +
                "openBlurEffect=" + openBlurEffect +
                ", blurRadius=" + blurRadius +
                ", originWidth=" + originWidth +
                ", originHeight=" + originHeight +
                ", blurType=" + blurType +
                ", viewWidth=" + viewWidth +
                ", viewHeight=" + viewHeight +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(this.maskX1);
        dest.writeFloat(this.maskY1);
        dest.writeFloat(this.maskX2);
        dest.writeFloat(this.maskY2);
        // The flag is written as the int 1 or 0, and the reader maps only 1 back to true.
        dest.writeInt(this.openBlurEffect ? 1 : 0);
        dest.writeFloat(this.blurRadius);
        dest.writeInt(this.originWidth);
        dest.writeInt(this.originHeight);
        dest.writeInt(this.blurType);
        dest.writeInt(this.viewWidth);
        dest.writeInt(this.viewHeight);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later value into the wrong field.
     */
    protected BlurParam(Parcel in) {
        this.maskX1 = in.readFloat();
        this.maskY1 = in.readFloat();
        this.maskX2 = in.readFloat();
        this.maskY2 = in.readFloat();
        this.openBlurEffect = in.readInt() == 1;
        this.blurRadius = in.readFloat();
        this.originWidth = in.readInt();
        this.originHeight = in.readInt();
        this.blurType = in.readInt();
        this.viewWidth = in.readInt();
        this.viewHeight = in.readInt();
    }
}
