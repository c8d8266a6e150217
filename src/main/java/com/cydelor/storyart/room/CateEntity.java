/*
 * Maps one row of table_clt to a plain object. resourcePath is the public non-null key, and the
 * other columns sit in private fields. Each field is reached through a getter/setter pair plus
 * aliases that read or write that same field. The embedded CateBean spreads into the cat_-prefixed
 * columns.
 */
package com.cydelor.storyart.room;

import androidx.annotation.NonNull;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.cydelor.storyart.common.bean.CateBean;

/**
 * One collected template, a row of table_clt keyed by its template path. The screens name the
 * same columns in several ways, so each column has the accessors they use as aliases.
 */
@Entity(tableName = "table_clt")
public class CateEntity {
    /** Template path (for an MV entry its folder); the key. */
    @PrimaryKey
    @NonNull
    public String resourcePath;
    /** Preview image shown in the collection. */
    private String iconUrl;
    /** 7 static template, 9 dynamic template, 12 MV. */
    private int resourceType;
    private String productId;
    /** Template (or resource) id as text. */
    private String id;
    private String eventTemplateName;
    /** Collect time in milliseconds; the list is sorted by it, newest first. */
    private Long dateTime;
    /** The MV entry of a type 12 item. */
    @Embedded(prefix = "cat_")
    private CateBean cateBean;

    public String getTemplatePath() {
        return resourcePath;
    }

    /**
     * setTemplatePath and setPath both write the key. Inserting an item after changing its path
     * stores it as a new row, and the row under the old path remains.
     */
    public void setTemplatePath(String templatePath) {
        this.resourcePath = templatePath;
    }

    /**
     * Returns the key, like getTemplatePath.
     */
    public String getTemplate() {
        return resourcePath;
    }

    public void setPath(String path) {
        this.resourcePath = path;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * getOriginalImage and setImageUrl use the same field as getIconUrl and setIconUrl.
     */
    public String getOriginalImage() {
        return iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.iconUrl = imageUrl;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * getType, setType and setCategory all use resourceType, so a category set here becomes the
     * item's type.
     */
    public int getType() {
        return resourceType;
    }

    public void setType(int type) {
        this.resourceType = type;
    }

    public void setCategory(int category) {
        this.resourceType = category;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTemplateId() {
        return id;
    }

    /**
     * setTemplateId and setResourceId both store into id; whichever is called last wins.
     */
    public void setTemplateId(String templateId) {
        this.id = templateId;
    }

    public void setResourceId(String resourceId) {
        this.id = resourceId;
    }

    public String getEventTemplateName() {
        return eventTemplateName;
    }

    public void setEventTemplateName(String eventTemplateName) {
        this.eventTemplateName = eventTemplateName;
    }

    /**
     * getTemplateName and setName use eventTemplateName.
     */
    public String getTemplateName() {
        return eventTemplateName;
    }

    public void setName(String name) {
        this.eventTemplateName = name;
    }

    /**
     * May return null for an item saved without a time.
     */
    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * setTime and setCollectTime box the long into dateTime, so after either call getDateTime is
     * never null.
     */
    public void setTime(long time) {
        this.dateTime = time;
    }

    public void setCollectTime(long collectTime) {
        this.dateTime = collectTime;
    }

    public CateBean getCateBean() {
        return cateBean;
    }

    public void setCateBean(CateBean cateBean) {
        this.cateBean = cateBean;
    }

    /**
     * Returns the same object as getCateBean.
     */
    public CateBean getMvEntryInfo() {
        return cateBean;
    }
}
