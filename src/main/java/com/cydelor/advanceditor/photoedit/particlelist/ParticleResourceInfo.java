/*
 * Adds an optional ResourceInfo to the particle edit info and exposes its hot, new, consumption,
 * locked and video tags, each of which reads false when no ResourceInfo is set.
 */
package com.cydelor.advanceditor.photoedit.particlelist;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.particlelib.bean.ParticleImageEditInfo;

/**
 * @Description 特效资源信息 Bean
 */
public class ParticleResourceInfo extends ParticleImageEditInfo {

    /**
     * Null until setResourceInfo is called, so getResourceInfo can return null.
     */
    private ResourceInfo resourceInfo = null;

    public void setResourceInfo(ResourceInfo info) {
        this.resourceInfo = info;
    }

    public boolean isHot() {
        return null == resourceInfo ? false : resourceInfo.isHotTag();
    }

    public boolean isNew() {
        return null == resourceInfo ? false : resourceInfo.isNewTag();
    }

    public boolean isConsumption() {
        return null == resourceInfo ? false : resourceInfo.isResourceConsumption();
    }

    public boolean isLocked() {
        return null == resourceInfo ? false : resourceInfo.isResourceLocked();
    }

    public boolean isVideo() {
        return null == resourceInfo ? false : resourceInfo.isResourceVideo();
    }

    public ResourceInfo getResourceInfo() { return resourceInfo; }
}
