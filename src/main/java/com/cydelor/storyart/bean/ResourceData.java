/*
 * Wraps a category list in one object for posting. The list is stored as given and returned as is,
 * without a copy.
 */
package com.cydelor.storyart.bean;

import com.cydelor.storyart.common.bean.CateBean;

import java.util.List;

/**
 * The resource categories posted on the event bus once a list is loaded.
 */
public class ResourceData {
    private final List<CateBean> resourceData;

    public ResourceData(List<CateBean> resourceData) {
        this.resourceData = resourceData;
    }

    public List<CateBean> getResourceData() {
        return resourceData;
    }
}
