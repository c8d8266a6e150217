/*
 * Adapts a downloadable resource record to the FontItem interface used by the font picker, passing
 * its name, thumbnail and tag flags through. Every flag accessor returns false when no record was
 * supplied, and the thumbnail is null in that case.
 */
package com.cydelor.advanceditor.photoedit.font;

import android.graphics.Typeface;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;
import com.cydelor.common.utils.bitmap.BitmapServerUtil;
import com.cydelor.mediabridgelib.util.ScreenSizeUtil;

public class FontResourceItem implements FontItem {
    private ResourceInfo resourceInfo = null;

    public FontResourceItem(ResourceInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }

    @Override
    public String getName() {
        return resourceInfo.getEventname();
    }

    @Override
    public String getThumbUrl() {
        if (resourceInfo == null) {
            return null;
        }
        // Asks the image server helper for a thumbnail sized to the full screen width rather than
        // using the raw URL.
        return BitmapServerUtil.getResizedUrl(resourceInfo.getThumburl(), ScreenSizeUtil.getScreenWidth());
    }

    public boolean isLocked() {
        return resourceInfo == null ? false : resourceInfo.isResourceLocked();
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }

    @Override
    public Typeface getTypeface() {
        return null;
    }

    public boolean isHot() {
        return resourceInfo == null ? false : resourceInfo.isHotTag();
    }

    public boolean isNew() {
        return resourceInfo == null ? false : resourceInfo.isNewTag();
    }

    public boolean isConsumable() {
        return resourceInfo == null ? false : resourceInfo.isResourceConsumption();
    }

    public boolean isVideo() {
        return resourceInfo == null ? false : resourceInfo.isResourceVideo();
    }
}
