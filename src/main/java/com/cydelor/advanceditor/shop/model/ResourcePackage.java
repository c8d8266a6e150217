/*
 * Holds one downloadable shop package as raw URL-encoded strings, numeric ids and a purchase
 * state. Setters store values unchanged, and the string getters decode them on every call. The
 * title getters also pass the decoded text to LocalizedText or LocalizedTitle. Identity is
 * category plus id, shared by equals and hashCode, so packages work as map keys and in sets. The
 * nested Tips carries an optional tip image, title and code.
 */
package com.cydelor.advanceditor.shop.model;

import app.shop.api.LocalizedText;

import com.cydelor.advanceditor.editbase.util.LocalizedTitle;

import java.net.URLDecoder;
import java.util.Locale;

public class ResourcePackage {

    private static final String SKU_PRE_ADD = "test_filter_package_";
    //Unpurchased
    public static final int STATE_UNPURCHASED = 0;
    //Free
    public static final int STATE_FREE = 1;
    //Purchased
    public static final int STATE_PURCHASED = 2;
    //Downloaded
    public static final int STATE_DOWNLOADED = 3;

    public int id;
    public int shoptype = 0;
    public int category = 0;
    public int label = 0;
    public int version;

    /**
     * The string fields start empty, so the getters have input before any setter runs; type starts
     * as "unknow".
     */
    private String thumburl = "";
    private String title = "";
    private String eventname = "";
    private String imgurl = "";
    private String packageurl = "";
    private String created = "";
    public String price = "";
    private String description = "";
    private String sku = "";
    public Tips tips;
    private String type = "unknow";
    //Package downloading status
    public int state = STATE_UNPURCHASED;

    /**
     * Equal only when both objects are exactly ResourcePackage, with no subclasses, and share
     * category and id; title, urls and state are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ResourcePackage.class != obj.getClass()) {
            return false;
        }

        final ResourcePackage myObj = (ResourcePackage) obj;
        if (this.category != myObj.category) {
            return false;
        }else if (this.id != myObj.id) {
            return false;
        }

        return true;
    }

    /**
     * Matches equals by mixing only category and id: category 2 with id 5 gives 2*31+5 = 67.
     */
    @Override
    public int hashCode() {
        return category * 31 + id;
    }


    /**
     * Returns the same decoded eventname as getEventname; a stored "my%20pack" yields "my pack".
     */
    public String getSaveDir() {
        return URLDecoder.decode(eventname);
    }

    public String getSku() { return URLDecoder.decode(sku); }

    public String getOriginalThumburl() {
        return URLDecoder.decode(thumburl);
    }

    /**
     * Decodes the title, then lets LocalizedText pick the current-locale text; getTitle and
     * getDefaultTitle pass the same decoded string to LocalizedTitle instead.
     */
    public String getName() {
        return new LocalizedText(URLDecoder.decode(title)).getCurrentText();
    }

    public String getTitle() {
        return new LocalizedTitle(URLDecoder.decode(title)).getLocalizedText();
    }

    public String getDefaultTitle() {
        return new LocalizedTitle(URLDecoder.decode(title)).getDefaultText();
    }

    /**
     * Uses the same decoded title but asks for the English text explicitly.
     */
    public String getENName() {return new LocalizedText(URLDecoder.decode(title)).getLocalizedText(Locale.ENGLISH);}


    public String getImgurl() {
        return URLDecoder.decode(imgurl);
    }

    public String getCreated() { return URLDecoder.decode(created); }

    public String getPackageurl() {
        return URLDecoder.decode(packageurl);
    }


    public String getEventname() {
        return URLDecoder.decode(eventname);
    }

    public String getDescription() {
        return URLDecoder.decode(description);
    }

    /**
     * Reads tips.imgurl, so tips must be assigned first; the field has no initial value.
     */
    public String getTipsUri() {
        return URLDecoder.decode(tips.imgurl);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPackageurl(String packageurl) {
        this.packageurl = packageurl;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public void setCreated(String created) { this.created = created; }

    public void setType(String type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Inner, non-static class, so each Tips instance needs an enclosing ResourcePackage to be
     * created.
     */
    public class Tips {

        public int id;
        public String imgurl;
        public String title;
        public String code;

        public int getId() {
            return id;
        }

        /**
         * Returns imgurl as stored, without the URL decoding the enclosing class applies.
         */
        public String getImgurl() {
            return imgurl;
        }

        public String getTitle() {
            return title;
        }

        public String getCode() {
            return code;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCode(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return "Tips{" +
                    "id=" + id +
                    ", imgurl=" + imgurl +
                    ", title=" + title +
                    ", code=" + code +
                    '}';
        }
    }
}
