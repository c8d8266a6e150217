/*
 * Maps one row of table_mystory_clt to an object whose fields are each reached through several
 * getter/setter aliases. The database generates storyId. path and thumbPath are public fields that
 * callers may read directly. The cat_-prefixed embedded CateBean fills the remaining columns.
 */
package com.cydelor.storyart.room;

import androidx.room.ColumnInfo;
import androidx.room.Embedded;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.cydelor.storyart.common.bean.CateBean;

/**
 * One saved story of My Stories, a row of table_mystory_clt. The screens name the same columns in
 * several ways, so each column has the accessors they use as aliases.
 */
@Entity(tableName = "table_mystory_clt")
public class MyStoryEntity {
    /**
     * A new object holds 0 here until the database assigns an id.
     */
    @PrimaryKey(autoGenerate = true)
    private int storyId;
    /** Story folder; for an MV story (type 12) its config.json. */
    public String path;
    /** Thumbnail file of the story. */
    @ColumnInfo(name = "shcutImagePath")
    public String thumbPath;
    /** Save time in milliseconds; the list is sorted by it, newest first. */
    private Long dateTime;
    /**
     * Stored NOT NULL, so a story that never had a type set holds 0; getType is an alias.
     */
    private int resourceType;
    /** True for stories of the old editor, whose folders are not named "newtemp_...". */
    private boolean oldEditMode;
    /** The MV entry a type 12 story was made from. */
    @Embedded(prefix = "cat_")
    private CateBean cateBean;

    public int getStoryId() {
        return storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public String getThumbnailPath() {
        return thumbPath;
    }

    /**
     * getFolderPath, getStoryDir and getConfigPath all return path. Which name fits depends on the
     * story type, as described on path.
     */
    public String getFolderPath() {
        return path;
    }

    public String getStoryDir() {
        return path;
    }

    public String getConfigPath() {
        return path;
    }

    public void setConfigPath(String configPath) {
        this.path = configPath;
    }

    public Long getDateTime() {
        return dateTime;
    }

    public void setDateTime(Long dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * getCreateTime returns the same field as getDateTime, and the setters below all write it.
     */
    public Long getCreateTime() {
        return dateTime;
    }

    public void setCreateTime(Long createTime) {
        this.dateTime = createTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.dateTime = updateTime;
    }

    /**
     * The only time setter that takes a primitive, so after it dateTime is never null; the Long
     * setters may store null.
     */
    public void setTimestamp(long timestamp) {
        this.dateTime = timestamp;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getType() {
        return resourceType;
    }

    public boolean isOldEditMode() {
        return oldEditMode;
    }

    public void setOldEditMode(boolean oldEditMode) {
        this.oldEditMode = oldEditMode;
    }

    /** Callers pass true for a folder not named "newtemp_...", like setOldEditMode. */
    public void setNewTemp(boolean notNewTemp) {
        this.oldEditMode = notNewTemp;
    }

    /**
     * setMyStory and setEdited also write oldEditMode, so true from any of them marks the story as
     * made in the old editor.
     */
    public void setMyStory(boolean myStory) {
        this.oldEditMode = myStory;
    }

    public void setEdited(boolean edited) {
        this.oldEditMode = edited;
    }

    public CateBean getCateBean() {
        return cateBean;
    }

    public void setCateBean(CateBean cateBean) {
        this.cateBean = cateBean;
    }

    public CateBean getCateInfo() {
        return cateBean;
    }

    /**
     * Alias of setCateBean.
     */
    public void setCateInfo(CateBean cateInfo) {
        this.cateBean = cateInfo;
    }

    public CateBean getMvEntryInfo() {
        return cateBean;
    }
}
