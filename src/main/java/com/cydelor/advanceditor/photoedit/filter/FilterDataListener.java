package com.cydelor.advanceditor.photoedit.filter;

import com.cydelor.advanceditor.editbase.base.ResourceInfo;

import java.util.List;

/**
 * A resource list that takes shop packages (passed to onAdapterAttached).
 */
public interface FilterDataListener {
    void addShopResources(List<ResourceInfo> list, int type);
}
