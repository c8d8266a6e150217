/*
 * Models one editor resource, mostly a shop item: numeric codes for category, tag and how it is
 * obtained, plus URLs, text and a generic extra payload. The is* helpers read the numeric fields
 * by comparing them with the constants declared here, and getTitle URL-decodes the stored title
 * and then localizes it. setAction and setResourceName return the same instance so calls can be
 * chained, and copy builds a new instance from the shop fields.
 */
package com.cydelor.advanceditor.editbase.base;

import com.cydelor.advanceditor.editbase.network.LocalizedText;

import java.net.URLDecoder;

/**
 * 素材信息
 * @param <T> 额外信息的数据结构
 */
public class ResourceInfo<T> {
    /**
     * 商店资源分类
     */
    public static final int SHOP_RESOURCE_CATE_STICKER = 7;
    public static final int SHOP_RESOURCE_CATE_FILTER = 4;
    public static final int SHOP_RESOURCE_CATE_COLLAGE = 5;
    public static final int SHOP_RESOURCE_CATE_COLLAGE_EX = 9;
    public static final int SHOP_RESOURCE_CATE_FONT = 12;
    public static final int SHOP_RESOURCE_CATE_GRAFFITI = 14;
    public static final int SHOP_RESOURCE_CATE_MAKEUP = 16;
    public static final int SHOP_RESOURCE_CATE_PARTICLE = 17;

    /**
     * 商店资源标签
     */
    public static final int SHOP_RESOURCE_TAG_NORMAL = 0;
    public static final int SHOP_RESOURCE_TAG_HOT = 1;
    public static final int SHOP_RESOURCE_TAG_NEW = 2;

    /**
     * 资源获得类型 免费/推荐/付费 分享 消耗
     */
    public static final int SHOP_RESOURCE_TYPE_NORMAL = 0;
    /**
     * FREE and SHARE are aliases, so a shoptype of 0 reads as both normal and free, and 1 reads as
     * both recommend and share.
     */
    public static final int SHOP_RESOURCE_TYPE_FREE = SHOP_RESOURCE_TYPE_NORMAL;
    public static final int SHOP_RESOURCE_TYPE_RECOMMEND = 1;
    public static final int SHOP_RESOURCE_TYPE_SHARE = SHOP_RESOURCE_TYPE_RECOMMEND;
    public static final int SHOP_RESOURCE_TYPE_PAY = 2;
    public static final int SHOP_RESOURCE_TYPE_VIP = 3;


    public String title;
    String description;
    int shopTipType;
    String indexImgUrl;
    String imgurl;
    String eventname;
    String  productId;

    String thumburl;    //缩略图地址
    String packageurl;  //ZIP包的地址
    String detailImgUrl;//详情页上展示图片的地址
    int status;         //资源状态
    /**
     * 素材的标签
     * 0普通状态
     * 1显示Hot标签
     * 2显示New标签
     */
    int tipType;

    int shoptype;

    /**
     * 资源类别
     */
    int category;

    /***
     * 是否是推荐素材
     */
    int isRecommended;

    /**
     * Stays ACTION_RESOURCE_NONE until setAction changes it, and copy does not carry it over.
     */
    private int action = ResourceInfo.ACTION_RESOURCE_NONE;
    public static final int ACTION_RESOURCE_NONE = 0;
    public static final int ACTION_RESOURCE_NOTIFY = 1;
    public static final int ACTION_RESOURCE_USE = 2;

    /** 用于扩展的额外数据 */
    T mExtraData = null;

    public static final String PURCHASEID = "effects_package_001";

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    private String resourceName = null;

    /**
     * 根据 {@link #getAction()} 来设置所需要的Action
     */
    public ResourceInfo<T> setAction(int action) {
        this.action = action;
        return this;
    }

    /**
     * 返回该资源的额外数据
     */
    public T getExtraData() {
        return mExtraData;
    }

    /**
     * 根据 {@link #getAction()} 返回的 ACTION 类型，决定何用行为
     */
    public int getAction() {
        return action;
    }

    /**
     * Sets only category and name; id, shoptype, tipType and isRecommended stay 0, so
     * isResourceLocked, isRecommended, isHotTag and isNewTag all return false.
     */
    public ResourceInfo(int category, String resourceName) {
        this.category = category;
        this.resourceName = resourceName;
    }
    /**
     * Shop form: takes the numeric codes directly and leaves resourceName null until
     * setResourceName is called.
     */
    public ResourceInfo(int id, int shoptype, int tipType, int isRecommended, int category) {
        this.id = id;
        this.shoptype = shoptype;
        this.tipType = tipType;
        this.isRecommended = isRecommended;
        this.category = category;
    }

    /**
     * 追加额外的数据
     */
    public ResourceInfo addExtraData(T save) {
        // Replaces any earlier extra data rather than adding to it, and the raw return type means
        // chaining after it loses the type argument.
        this.mExtraData = save;
        return this;
    }

    /**
     * 设置 resource 的唯一标识符
     */
    public ResourceInfo<T> setResourceName(String resourceName) {
        this.resourceName = resourceName;
        return this;
    }

    public String getResourceName() {
        return resourceName;
    }

    int id;             // 素材的唯一标识

    public int getId() {
        return id;
    }

    public int getTipType() {
        return tipType;
    }

    public String getEventname() {
        return eventname;
    }
    public void setEventname(String eventname) {
        this.eventname = eventname;
    }




    public void setId(int id) {
        this.id = id;
    }
    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public int getIsRecommended() {
        return isRecommended;
    }

    public void setIsRecommended(int isRecommended) {
        this.isRecommended = isRecommended;
    }



    public int getShopTipType() {
        return shopTipType;
    }

    public String getIndexImgUrl() {
        return indexImgUrl;
    }

    public int getCategory() {
        return category;
    }
    public void setShopTipType(int shopTipType) {
        this.shopTipType = shopTipType;
    }

    public void setIndexImgUrl(String indexImgUrl) {
        this.indexImgUrl = indexImgUrl;
    }

    public void setCategory(int category) {
        this.category = category;
    }





    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * 名称
     */
    public String getTitle() {
        // URLDecoder turns '+' into a space before the text is localized; no title gives "".
        if (this.title == null) {
            return "";
        }
        // The one-argument decode uses the platform default charset, and the decoded string is
        // handed to LocalizedText, whose result is returned.
        String descStr = java.net.URLDecoder.decode(this.title);
        LocalizedText localizedText = new LocalizedText(descStr);
        return localizedText.getLocalizedText();
    }

    /**
     * 描述
     */
    public String getDescription() {
        return description;
    }
    /**
     * 获得图片的url
     */
    public String getImgurl() {
        return this.imgurl;
    }

    public void setImgurl(String url) {
        this.imgurl = url;
    }
    /**
     * 获得缩略图的url
     */
    public String getThumburl() {
        return this.thumburl;
    }

    public void setThumburl(String icon) {
        this.thumburl = icon;
    }
    public void setPackageurl(String packageurl) {
        this.packageurl = packageurl;
    }

    /**
     * 获得下载的URI
     */
    public String getPackageurl() {
        return this.packageurl;
    }
    public String getDetailImgUrl() {
        return detailImgUrl;
    }

    public void setDetailImgUrl(String detailImgUrl) {
        this.detailImgUrl = detailImgUrl;
    }


    /**
     * Locked means shoptype 1, the value shared by SHOP_RESOURCE_TYPE_RECOMMEND and
     * SHOP_RESOURCE_TYPE_SHARE.
     */
    public boolean isResourceLocked(){
        return shoptype == 1;
    }

    /**
     * 商品资源类型为 消耗
     */
    public boolean isResourceConsumption(){
        // Consumption is shoptype 3, the same value as SHOP_RESOURCE_TYPE_VIP.
        return shoptype == SHOP_RESOURCE_TYPE_VIP;
    }

    public boolean isResourceVideo(){
        // Shoptype 2, which is also SHOP_RESOURCE_TYPE_PAY, marks a video resource here.
        return shoptype == 2;
    }

    public boolean isRecommended(){
        // Only the exact value 1 counts; any other number, including 2, reads as not recommended.
        return isRecommended == 1;
    }
    /**
     * Tags use the SHOP_RESOURCE_TAG_* values: 1 is hot, 2 is new, anything else is neither.
     */
    public boolean isHotTag(){return tipType == SHOP_RESOURCE_TAG_HOT;}
    public boolean isNewTag(){return tipType == SHOP_RESOURCE_TAG_NEW;}

    public int getShoptype() {
        return shoptype;
    }

    public void setShoptype(int shoptype) {
        this.shoptype = shoptype;
    }

    public ResourceInfo copy(){
        // The copy gets the constructor codes plus product id, event name, description, shop tip
        // type and all five URL fields. Title is copied from the field, so it is not decoded
        // twice. Status, resourceName, action and extra data are left at their defaults.
        ResourceInfo resourceInfo = new ResourceInfo(id, shoptype, tipType, isRecommended, category);
        resourceInfo.setProductId(getProductId());
        resourceInfo.setEventname(getEventname());
        resourceInfo.title =  title;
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
