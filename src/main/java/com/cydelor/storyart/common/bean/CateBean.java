/*
 * Holds one resource entry as a serializable bean: plain fields with getters and setters, identity
 * by numeric id, and a few values derived on read. Getters return their fields directly except
 * three: getBgColor strips '#' characters, getDescription passes the stored text through
 * LocalizedStringUtils, and getIdOfString gives id as text. resType turns the integer resourceType
 * into the ResType enum. No setter validates or transforms its input, so each derived form is
 * computed again on every read.
 */
package com.cydelor.storyart.common.bean;

import com.cydelor.storyart.common.toast.LocalizedStringUtils;

import java.io.Serializable;

public class CateBean implements Serializable {

    /**
     * Fixed explicitly so serialized instances stay readable after the class is recompiled, as
     * long as the field layout stays compatible.
     */
    private static final long serialVersionUID = 6268444349032515237L;
    private int category;
    private int resourceType;
    private String iconUrl;
    private int id;
    private int appId;
    private String bgColor;
    private int subscriptType;
    private int packageSize;
    private String packageUrl;
    private int lockType;
    private int priority;
    private int isRecommend;
    private int status;
    private int tipType;
    private int strategy;
    private String fileName;
    private String description;
    private String price;
    private boolean isLocalResource;
    private boolean hasPurchased;
    private String productId;

    /**
     * Two CateBeans are equal when their ids match, whatever their other fields hold; e.g. two
     * beans with id 7 but different prices compare equal. For null or any other type it falls back
     * to Object's identity check, which yields false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof CateBean)) {
            return super.equals(obj);
        }
        return this.getId() == ((CateBean) obj).getId();
    }

    public int getAppId() {
        return appId;
    }

    /**
     * Requires bgColor to be set. Removes every '#', so "#FF8800" reads as "FF8800" while the
     * stored value keeps the prefix.
     */
    public String getBgColor() {
        return bgColor.replace("#", "");
    }

    public int getCategory() {
        return category;
    }

    /**
     * The raw description is stored and localized only on read, so setDescription should be given
     * the unlocalized text.
     */
    public String getDescription() {
        return LocalizedStringUtils.getLocalized(description);
    }

    public String getFileName() {
        return fileName;
    }

    public boolean getHasPurchased() {
        return hasPurchased;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getId() {
        return id;
    }

    /**
     * Text form of id, e.g. 42 becomes "42".
     */
    public String getIdOfString() {
        return "" + id;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public int getLockType() {
        return lockType;
    }

    public int getPackageSize() {
        return packageSize;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getPrice() {
        return price;
    }

    public int getPriority() {
        return priority;
    }

    public String getProductId() {
        return productId;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getStatus() {
        return status;
    }

    public int getStrategy() {
        return strategy;
    }

    public int getSubscriptType() {
        return subscriptType;
    }

    public int getTipType() {
        return tipType;
    }

    public boolean isLocalResource() {
        return isLocalResource;
    }

    public void setAppId(int id) {
        this.appId = id;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFileName(String s) {
        this.fileName = s;
    }

    public void setHasPurchased(boolean hasPurchased) {
        this.hasPurchased = hasPurchased;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRecommend(int is_recommend) {
        this.isRecommend = is_recommend;
    }

    public void setLocalResource(boolean localResource) {
        isLocalResource = localResource;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public void setSubscriptType(int subscriptType) {
        this.subscriptType = subscriptType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    /**
     * Maps the resourceType codes 9, 12, 7 and 1 to ANI, MV, STILL and LOCAL. Any other code, e.g.
     * 5 or the default 0, yields NULL rather than an exception.
     */
    public ResType resType() {
        switch (resourceType) {
            case 9:
                return ResType.ANI;
            case 12:
                return ResType.MV;
            case 7:
                return ResType.STILL;
            case 1:
                return ResType.LOCAL;
        }
        return ResType.NULL;
    }

    /**
     * NULL is an ordinary constant meaning no known type, not a null reference.
     */
    public enum ResType {
        ANI, STILL, LOCAL, NULL, MV
    }
}
