/*
 * Holds the editing settings for one image (blur, filter and five float strengths) as a
 * Serializable value object with plain getters and setters. Brightness starts at 0.5, contrast and
 * saturation at 1.0, and vignette and noise at 0. getFilter creates a default filter on first
 * read, so callers never receive null from it.
 */
package com.cydelor.storyart.manager;

import com.cydelor.storyart.blur.BlurParam;
import com.cydelor.storyart.filter.FilterSettings;

import java.io.Serializable;

public class EditorParameters implements Serializable {
    private String thumbnail;
    private String imgPath;
    /**
     * Serialized together with this object, so a non-null value needs a Serializable type or
     * writing fails. Unlike filter, it can be returned as null.
     */
    private BlurParam blur;
    private FilterSettings filter;
    private float mBrightnessStrength = 0.5f;
    private float mVignetteStrength;
    private float mNoiseStrength;
    private float mContrastStrength = 1.0f;
    private float mSaturationStrength = 1.0f;

    public float getBrightnessStrength() {
        return mBrightnessStrength;
    }

    public float getVignetteStrength() {
        return mVignetteStrength;
    }

    public float getNoiseStrength() {
        return mNoiseStrength;
    }

    public float getContrastStrength() {
        return mContrastStrength;
    }

    public float getSaturationStrength() {
        return mSaturationStrength;
    }


    public void setContrastStrength(float contrast) {
        mContrastStrength = contrast;
    }

    public void setSaturationStrength(float saturation) {
        mSaturationStrength = saturation;
    }

    public void setBrightnessStrength(float strength) {
        mBrightnessStrength = strength;
    }

    public void setVignetteStrength(float strength) {
        mVignetteStrength = strength;
    }

    public void setNoiseStrength(float strength) {
        mNoiseStrength = strength;
    }

    public BlurParam getBlur() {
        return blur;
    }

    public void setBlur(BlurParam blur) {
        this.blur = blur;
    }

    public void setFilter(FilterSettings filter) {
        this.filter = filter;
    }

    /**
     * Lazily fills a null filter with a new FilterSettings, even after setFilter(null), so the
     * result is never null.
     */
    public FilterSettings getFilter() {
        if (filter == null) {
            filter = new FilterSettings();
        }
        return filter;
    }


}
