/*
 * Template model that Gson fills from JSON and that also travels between components as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them.
 * Elements go as a typed list through StaticElement.CREATOR, and the dynamic flag as one byte. A
 * new field must be added at the same position in both methods, or every later field is read from
 * the wrong place.
 */
package com.cydelor.storyart.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Gson model of a static template's template.json, also saved as a story draft. rootPath is the
 * template folder (ending in "/"), set after loading and kept in the draft.
 */
public class StaticModelConfig implements Parcelable {
    /**
     * Rebuilds instances from a parcel through the protected constructor; newArray only allocates
     * the array.
     */
    public static final Creator<StaticModelConfig> CREATOR = new Creator<StaticModelConfig>() {
        @Override
        public StaticModelConfig createFromParcel(Parcel in) {
            return new StaticModelConfig(in);
        }

        @Override
        public StaticModelConfig[] newArray(int size) {
            return new StaticModelConfig[size];
        }
    };
    private String templateId;
    private List<StaticElement> elements;
    private String rootPath;
    private String originalImageUrl;
    /**
     * Named after the JSON key so Gson fills it by field name; isDynamic and setDynamic read and
     * write it under a shorter name.
     */
    private boolean is_dynamic_template;
    private String musicPath;
    private String musicName;

    /**
     * No-argument constructor for Gson, which then sets the fields directly.
     */
    public StaticModelConfig() {
    }

    protected StaticModelConfig(Parcel in) {
        templateId = in.readString();
        // Must stay second, matching writeTypedList in writeToParcel. A null list written there
        // reads back as null.
        elements = in.createTypedArrayList(StaticElement.CREATOR);
        rootPath = in.readString();
        originalImageUrl = in.readString();
        // Any nonzero byte reads as true, matching the 1 or 0 written below.
        is_dynamic_template = in.readByte() != 0;
        musicPath = in.readString();
        musicName = in.readString();
    }

    public String getTemplateId() {
        return templateId;
    }

    public List<StaticElement> getElements() {
        return elements;
    }

    public void setElements(List<StaticElement> elements) {
        this.elements = elements;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getOriginalImageUrl() {
        return originalImageUrl;
    }

    public void setOriginalImageUrl(String originalImageUrl) {
        this.originalImageUrl = originalImageUrl;
    }

    public boolean isDynamic() {
        return is_dynamic_template;
    }

    public void setDynamic(boolean dynamic) {
        this.is_dynamic_template = dynamic;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public String getMusicName() {
        return musicName;
    }

    /**
     * The music chosen in the editor; name is what the music panel shows for it.
     */
    public void setMusic(String path, String name) {
        this.musicPath = path;
        this.musicName = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(templateId);
        dest.writeTypedList(elements);
        dest.writeString(rootPath);
        dest.writeString(originalImageUrl);
        dest.writeByte((byte) (is_dynamic_template ? 1 : 0));
        dest.writeString(musicPath);
        dest.writeString(musicName);
    }
}
