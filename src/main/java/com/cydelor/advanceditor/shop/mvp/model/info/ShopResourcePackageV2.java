/*
 * Serializable shop package record whose URL fields may arrive encoded or as relative paths.
 * Getters URL-decode the stored text. For image and package URLs, getTransformedUrl also resolves
 * paths beginning with shop/ or package/ against a fixed static host. The int codes in shoptype,
 * tipType and isRecommended drive the boolean tag and payment checks. getResourceInfo copies the
 * decoded values into a ResourceInfo, and initDefaultValues turns an instance into a placeholder.
 */
package com.cydelor.advanceditor.shop.mvp.model.info;

import android.text.TextUtils;

import app.shop.api.LocalizedText;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.advanceditor.editbase.util.LocalizedTitle;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

public class ShopResourcePackageV2 implements Serializable {
    /**
     * Set only by initDefaultValues and read by isDefaultType.
     */
    boolean defaultValue = false;
    int status;
    int isRecommended;
    /**
     * Starts false and is read and written only through the mask accessors.
     */
    private boolean isShowTargetMask = false;

    public static String getTransformedUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String result;

        // Relative shop and package paths are resolved against the static resource host
        if (url.startsWith("shop/") || url.startsWith("package/")) {
            result = "http://statics.resources.example/" + url;
        } else {
            result = url;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Category 9 packages compare by id, all others by decoded event name.
        if (!(obj instanceof ShopResourcePackageV2)) {
            return false;
        }
        // The branch depends only on this object's category; obj's category is not consulted.
        if (this.category == 9) {
            return this.getId() == ((ShopResourcePackageV2) obj).getId();
        } else {
            // Compares decoded names, so "a%20b" and "a b" count as equal.
            return this.getEventname().equals(((ShopResourcePackageV2) obj).getEventname());
        }
    }

    public boolean isShowTargetMask() {
        return this.isShowTargetMask;
    }

    public void setShowTargetMask(boolean showTargetMask) {
        this.isShowTargetMask = showTargetMask;
    }

    /**
     * The string fields hold raw values as received; each getter decodes them again on every call.
     */
    int category;
    String title;
    String description;
    String eventname;
    /**
     * 1表示普通付费，2表示视频付费，3表示消耗型付费
     */
    int shoptype;
    /**
     * 1表示hot，2表示new
     */
    int tipType;
    String imgurl;
    String indexImgUrl;
    String detailImgUrl;
    String thumburl;
    String packageurl;
    int id;
    int shopTipType;
    String productId;
    List<Object> stickerThumbList;


    /**
     * Marks this as a placeholder and clears the strings so the decoding getters have non-null
     * input.
     */
    public void initDefaultValues() {
        this.defaultValue = true;

        // Numeric fields and stickerThumbList keep their current values.
        this.thumburl = "";
        this.title = "";
        this.eventname = "";
        this.imgurl = "";
        this.packageurl = "";
        this.description = "";
        this.indexImgUrl = "";
        this.detailImgUrl = "";
    }

    public boolean isDefaultType() {
        return this.defaultValue;
    }


    @Override
    public String toString() {
        // Prints the raw fields, and for stickerThumbList only its size, or "null" when the list
        // is absent.
        return "id = " + this.id + "， shoptype = " + this.shoptype + ", eventname = " + eventname + ", title = " + title
                + ", description = " + this.description
                + ", tipType = " + this.tipType + ", indexImgUrl = " + this.indexImgUrl
                + ", imgurl = " + imgurl + ", thumburl = " + thumburl + ", packageurl = " + packageurl
                + ", detailImagUrl = " + detailImgUrl + ", stickerThumbList = " + (this.stickerThumbList == null ? "null" : this.stickerThumbList.size());
    }

    public int getId() {
        return this.id;
    }

    public int getCategory() {
        return this.category;
    }

    public String getProductId() {
        return "effects_package_001";
    }


    /**
     * Decodes the title before LocalizedTitle picks a localized string; getENTitle instead passes
     * it to LocalizedText with Locale.ENGLISH.
     */
    public String getTitle() {
        return new LocalizedTitle(URLDecoder.decode(this.title)).getLocalizedText();
    }

    public String getENTitle() {
        return new LocalizedText(URLDecoder.decode(this.title)).getLocalizedText(Locale.ENGLISH);
    }

    public int getShoptype() {
        return this.shoptype;
    }


    public int getShopTipType() {
        return this.tipType;
    }

    public int getTipType() {
        return this.tipType;
    }

    public String getDescription() {
        return URLDecoder.decode(this.description);
    }


    public String getEventname() {
        return URLDecoder.decode(this.eventname);
    }

    public String getImgurl() {
        // Decoding runs before the transform, so an encoded "shop%2Fa.png" decodes to "shop/a.png"
        // and then gains the host prefix.
        return getTransformedUrl(URLDecoder.decode(this.imgurl));
    }

    public String getIndexImgUrl() {
        return getTransformedUrl(URLDecoder.decode(this.indexImgUrl));
    }


    public String getDetailImgUrl() {
        return getTransformedUrl(URLDecoder.decode(this.detailImgUrl));
    }

    public String getThumburl() {
        return getTransformedUrl(URLDecoder.decode(this.thumburl));
    }

    public String getPackageurl() {
        return getTransformedUrl(URLDecoder.decode(this.packageurl));
    }

    /**
     * Any tipType other than 1 or 2 leaves both tag checks false.
     */
    public boolean isHotTag() {
        return this.tipType == 1;
    }

    public boolean isNewTag() {
        return this.tipType == 2;
    }

    /**
     * Only the value 1 counts as recommended; 0 or any other value gives false.
     */
    public boolean isRecommended() {
        return this.isRecommended == 1;
    }

    /**
     * Each of the three payment checks matches one shoptype code, so at most one is true; other
     * codes, such as the default 0, make all three false.
     */
    public boolean isResourceVideo() {
        return this.shoptype == 2;
    }

    public boolean isResourceConsumption() {
        return this.shoptype == 3;
    }

    public boolean isResourceLocked() {
        return this.shoptype == 1;
    }

    public void setShopTipType(int shopTipType) {
        this.shopTipType = shopTipType;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEventName(String eventName) {
        this.eventname = eventName;
    }

    public void setShopType(int shopType) {
        this.shoptype = shopType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public void setImgUrl(String imgUrl) {
        this.imgurl = imgUrl;
    }

    public void setIndexImgUrl(String indexImgUrl) {
        this.indexImgUrl = indexImgUrl;
    }

    public void setDetailImgUrl(String detailImgUrl) {
        this.detailImgUrl = detailImgUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumburl = thumbUrl;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageurl = packageUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


    public int getStatus() {
        return status;
    }

    public List<Object> getStickerThumbList() {
        return stickerThumbList;
    }


    /**
     * Stores the raw code that isRecommended and getRecommended read.
     */
    public void setIsRecommend(int isRecommended) {
        this.isRecommended = isRecommended;
    }

    public int getRecommended() {
        return this.isRecommended;
    }


    /**
     * Builds the ResourceInfo from getters, so strings arrive decoded and URLs host-resolved,
     * except title, which is assigned as the raw stored value.
     */
    public ResourceInfo getResourceInfo() {
        ResourceInfo resourceInfo = new ResourceInfo(getId(), getShoptype(), getTipType(), getRecommended(), getCategory());
        resourceInfo.setProductId(getProductId());
        resourceInfo.setEventname(getEventname());
        resourceInfo.title = this.title;
        resourceInfo.setDescription(getDescription());
        resourceInfo.setShopTipType(getShopTipType());
        resourceInfo.setIndexImgUrl(getIndexImgUrl());
        resourceInfo.setImgurl(getImgurl());
        resourceInfo.setThumburl(getThumburl());
        resourceInfo.setPackageurl(getPackageurl());
        resourceInfo.setDetailImgUrl(getDetailImgUrl());
        return resourceInfo;
    }
}
