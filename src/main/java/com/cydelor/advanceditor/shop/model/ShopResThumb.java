/*
 * Thumbnail entry with a numeric code, an image URL and a title; getters turn null into empty text
 * and decode the URL, and setters store values unchanged.
 */
package com.cydelor.advanceditor.shop.model;

import java.net.URLDecoder;

public class ShopResThumb {

    private int id;
    private String imgurl;
    private String title;

    public ShopResThumb() {
        this.title = "";
        this.imgurl = "";
    }

    /**
     * The code accessors read and write the id field.
     */
    public int getCode() {
        return id;
    }

    public String getImgurl() {
        return imgurl == null ? "" : URLDecoder.decode(imgurl);
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setCode(int id) {
        this.id = id;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
