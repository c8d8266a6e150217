/*
 * Holds one template element's data: ids, type, image paths, blur, filter and animation settings,
 * plus runtime bitmaps. The image path accessors pick the effect, target or source path depending
 * on which are non-empty, and getType maps the raw type string to StaticElementType. Parcel
 * support writes and reads the fields in one fixed order through writeToParcel and the protected
 * constructor, which StaticElementCreator calls. The bitmaps and the filter object are left out of
 * the parcel, and equals compares only imageId and the source and target paths.
 */
package com.cydelor.mvengine.bean;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 模板组件结构
 */

public class StaticElement implements Parcelable {
    /**元素id*/
    private String id;
    /**图片id*/
    private String imageId;
    /**图片地址*/
    public String localImageSrcPath;
    /**
     * Starts as "" rather than null so valideTargetImage is false until a target path is set; a
     * copy read from a parcel gets whatever was written, which may be null.
     */
    private String localImageTargetPath = "";
    /**图片特效*/
    private String localImageEffectPath = "";
    /**类型*/
    private String type;
    /**图片名称*/
    private String imageName;
    /**高斯模糊强度*/
    private int blur;
    /**
     * Written and read as a float array, so a null array comes back from the parcel as null.
     */
    private float[] contentSize;

    /**
     * Stored in the parcel as the int 1 or 0; any other value read back counts as false.
     */
    private boolean modelEffect = false;

    /**
     * Defaults to NONE, but a copy read from a parcel becomes null when null was written.
     */
    private MediaLayerType mediaLayerType = MediaLayerType.NONE;

    /**
     * True only when the effect path is neither null nor of zero length.
     */
    public boolean valideEffectImage(){
        return !TextUtils.isEmpty(localImageEffectPath);
    }

    public boolean valideTargetImage(){
        return !TextUtils.isEmpty(localImageTargetPath);
    }

    /**
     * Picks the first usable path in the order effect, target, source; for example, with effect ""
     * and target "a.png" it returns "a.png". The source path is returned unchecked, so it may be
     * null or empty.
     */
    public String getValideImagePath(){
        if(valideEffectImage()){
            return localImageEffectPath;
        }else if(valideTargetImage()){
            return localImageTargetPath;
        }else{
            return localImageSrcPath;
        }
    }

    /**滤镜*/
    private transient Object filter;

    private String filterPath;

    /**
     * New elements start at strength 1.0; a copy read from a parcel carries the written value
     * instead.
     */
    private float filterStrength = 1.0f;



    /**元素keyPath*/
    private String keyPath;

    private String mediaId;
    private StaticAnimation animation;

    /**
     * Required static field for Parcelable; StaticElementCreator builds instances with the
     * protected Parcel constructor.
     */
    public static final Creator<StaticElement> CREATOR = new StaticElementCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly; the
        // bitmaps and the filter object are not written.
        parcel.writeFloatArray(this.contentSize);
        parcel.writeString(this.id);
        parcel.writeString(this.imageId);
        parcel.writeString(this.keyPath);
        parcel.writeString(this.mediaId);
        parcel.writeString(this.type);
        parcel.writeString(this.imageName);
        // Passes the same flags on so the nested animation is written with the caller's write
        // flags.
        parcel.writeParcelable(this.animation, flags);

        // A null type is encoded as -1, otherwise as its ordinal, so reordering the MediaLayerType
        // constants changes how a written parcel decodes.
        parcel.writeInt(this.mediaLayerType == null ? -1 : this.mediaLayerType.ordinal());
        parcel.writeString(this.localImageSrcPath);
        parcel.writeString(this.localImageTargetPath);
        parcel.writeString(this.rootPath);
        parcel.writeString(this.refid);
        parcel.writeInt(this.blur);
        parcel.writeString(this.localImageEffectPath);
        parcel.writeString(this.filterPath);
        parcel.writeFloat(this.filterStrength);
        parcel.writeInt(this.modelEffect ? 1 : 0);
    }

    /**
     * Reads each value in the same order writeToParcel wrote it, so a new field must be added at
     * the same position in both. Fields not read here, namely bitmap, transBmp and filter, stay
     * null in the copy.
     */
    protected StaticElement(Parcel parcel) {
        this.contentSize =  parcel.createFloatArray();
        this.id = parcel.readString();
        this.imageId = parcel.readString();
        this.keyPath = parcel.readString();
        this.mediaId = parcel.readString();
        this.type = parcel.readString();
        this.imageName = parcel.readString();
        // Uses StaticAnimation's class loader so the nested parcelable's class can be resolved
        // while reading.
        this.animation = parcel.readParcelable(StaticAnimation.class.getClassLoader());
        int mediaLayerTypeOrdinal = parcel.readInt();

        // -1 maps back to null; any other value indexes values(), so an ordinal with no matching
        // constant throws ArrayIndexOutOfBoundsException.
        this.mediaLayerType = mediaLayerTypeOrdinal == -1 ? null : MediaLayerType.values()[mediaLayerTypeOrdinal];
        this.localImageSrcPath = parcel.readString();
        this.localImageTargetPath = parcel.readString();
        this.rootPath = parcel.readString();
        this.refid = parcel.readString();
        this.blur = parcel.readInt();
        this.localImageEffectPath = parcel.readString();
        this.filterPath = parcel.readString();
        this.filterStrength = parcel.readFloat();
        this.modelEffect = parcel.readInt() == 1;
    }


    /**垫底图*/
    private transient Bitmap bitmap = null;
    /**
     * Like bitmap, held only in memory and never written to the parcel.
     */
    private transient Bitmap transBmp = null;

    public String getFilterPath() {
        return filterPath;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * Parcelled between the target path and refid, not at its declaration position.
     */
    private String rootPath;

    public int getBlur() {
        return blur;
    }

    public void setBlur(int blur) {
        this.blur = blur;
    }


    public float[] getContentSize() {
        return contentSize;
    }

    public void setContentSize(float[] contentSize) {
        this.contentSize = contentSize;
    }

    private String refid;

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }


    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getLocalImageSrcPath() {
        return localImageSrcPath;
    }

    public void setLocalImageSrcPath(String localImageSrcPath) {
        this.localImageSrcPath = localImageSrcPath;
    }

    public String getLocalImageTargetPath() {
        return localImageTargetPath;
    }

    public void setLocalImageTargetPath(String localImageTargetPath) {
        this.localImageTargetPath = localImageTargetPath;
    }

    public String getKeyPath() {
        return keyPath;
    }

    public String getImagePath() {
        // Unlike getValideImagePath, this ignores the effect path: it returns the target path
        // unless that is null or "", and otherwise the source path.
        return TextUtils.isEmpty(localImageTargetPath) ? localImageSrcPath : localImageTargetPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The match is case-sensitive: "media" gives MEDIA, while null, "image" and any other string
     * such as "Media" give IMAGE.
     */
    public StaticElementType getType() {
        if (type == null) {
            return StaticElementType.IMAGE;
        }

        StaticElementType currType = StaticElementType.IMAGE;
        switch (type) {
            case "image":
                currType = StaticElementType.IMAGE;
                break;
            case "media":
                currType = StaticElementType.MEDIA;
                break;
        }
        return currType;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getTransBmp() {
        return transBmp;
    }

    public void setTransBmp(Bitmap transBmp) {
        this.transBmp = transBmp;
    }


    public String getLocalImageEffectPath() {
        return localImageEffectPath;
    }

    public void setLocalImageEffectPath(String localImageEffectPath) {
        this.localImageEffectPath = localImageEffectPath;
    }

    public Object getFilter() {
        return filter;
    }

    public void setFilter(Object filter) {
        this.filter = filter;
    }



    public StaticElement() {
    }


    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }


    public float getFilterStrength() {
        return filterStrength;
    }

    public void setFilterStrength(float filterStrength) {
        this.filterStrength = filterStrength;
    }


    public boolean isModelEffect() {
        return modelEffect;
    }

    public void setModelEffect(boolean modelEffect) {
        this.modelEffect = modelEffect;
    }


    public MediaLayerType getMediaLayerType() {
        return mediaLayerType;
    }

    public void setMediaLayerType(MediaLayerType mediaLayerType) {
        this.mediaLayerType = mediaLayerType;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or non-StaticElement argument falls back to Object.equals, which is false for it
        // because it cannot be this instance.
        if (obj == null || !(obj instanceof StaticElement)) {
            return super.equals(obj);
        }

        StaticElement src = (StaticElement) obj;
        // Compares this element's imageId and source path null-safely; two nulls count as equal.
        if (!TextUtils.equals(this.imageId, src.imageId)) {
            return false;
        }

        if (!TextUtils.equals(this.localImageSrcPath, src.localImageSrcPath)) {
            return false;
        }

        // Target paths match when both are non-null with the same content; the effect path, filter
        // and all other fields take no part in equality.
        if (localImageTargetPath != null && src.localImageTargetPath != null
                && localImageTargetPath.equals(src.localImageTargetPath)) {
            return true;
        }

        // Reached when at least one target path is null or the two differ; reference comparison is
        // then true only when both are null.
        return this.localImageTargetPath == src.localImageTargetPath;
    }
}
