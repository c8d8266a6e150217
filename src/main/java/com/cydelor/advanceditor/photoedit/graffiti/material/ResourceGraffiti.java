/*
 * Material backed by a ResourceInfo instead of files. loadConfig does nothing, loadBitmaps returns
 * an empty array, and the name, thumbnail and flags all come from the ResourceInfo set after
 * construction.
 */
package com.cydelor.advanceditor.photoedit.graffiti.material;

import android.content.Context;
import android.graphics.Bitmap;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;

public class ResourceGraffiti extends GraffitiMaterial {
    /**
     * Stays null until setResourceInfo is called; while it is null the flag methods return false
     * and getThumbPath returns null.
     */
    private ResourceInfo resourceInfo = null;

    public ResourceGraffiti(Context context, String dir) {
        super(context, dir);
    }

    /**
     * Left empty because the superclass constructor calls it before resourceInfo can be set.
     */
    @Override
    protected void loadConfig() {

    }

    public void setResourceInfo(ResourceInfo sticker) {
        this.resourceInfo = sticker;
    }

    @Override
    public Bitmap[] loadBitmaps() {
        return new Bitmap[]{};
    }

    @Override
    public String getName() {
        // Unlike the flag methods, this needs setResourceInfo to have been called first.
        return resourceInfo.getEventname();
    }

    @Override
    public String getThumbPath() {
        // The thumbnail URL is requested scaled to the screen width.
        return resourceInfo != null ? BitmapServerUtil
                .getScaledUrl(resourceInfo.getThumburl(), ScreenSizeUtil.getScreenWidth()) : null;
    }

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    public boolean isHot() {
        return resourceInfo == null ? false : resourceInfo.isHotTag();
    }

    public boolean isNew() {
        return resourceInfo == null ? false : resourceInfo.isNewTag();
    }

    public boolean isConsumption() {
        return resourceInfo == null ? false
                : resourceInfo.isResourceConsumption();
    }

    public boolean isLocked() {
        return resourceInfo == null ? false : resourceInfo.isResourceLocked();
    }

    public boolean isVideo() {
        return resourceInfo == null ? false : resourceInfo.isResourceVideo();
    }

}
