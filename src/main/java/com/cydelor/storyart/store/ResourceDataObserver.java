/*
 * Forwards each emitted ResourceData's list to StoreActivity.showCategories. A null emission would
 * throw when getResourceData is called on it.
 */
package com.cydelor.storyart.store;

import androidx.lifecycle.Observer;

import com.cydelor.storyart.bean.ResourceData;

class ResourceDataObserver implements Observer<ResourceData> {

    final StoreActivity activity;

    ResourceDataObserver(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(ResourceData resourceData) {
        this.activity.showCategories(resourceData.getResourceData());
    }
}
