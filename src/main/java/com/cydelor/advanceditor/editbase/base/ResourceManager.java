/*
 * Contract for loading, refreshing, checking and downloading editor resources by category;
 * outcomes reach ResourceListener callbacks, and failures are reported through ResourceError.
 */
package com.cydelor.advanceditor.editbase.base;

/**
 * 资源管理（逻辑）
 */
public interface ResourceManager {


    void loadResources(boolean showResourceShop, ResourceListener resourceListener);

    void loadCategory(int category);
    /** 刷新 */
    void refresh();

    boolean canUse(int category, int index);
    void download(ResourceInfo resourceInfo, ResourceListener resourceListener);
    void notifyError(ResourceInfo resourceInfo, ResourceError error);
}
