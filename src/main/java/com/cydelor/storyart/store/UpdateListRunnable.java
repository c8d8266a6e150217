/*
 * Applies a new resource list to StoreActivity. The adapter takes the data first, then the list
 * becomes the activity's items. The static productIds is then rebuilt from the items with tip type
 * 1, and store resources are requested. Nothing happens while the activity has no adapter.
 */
package com.cydelor.storyart.store;

import com.cydelor.storyart.common.bean.CateBean;

import java.util.List;

class UpdateListRunnable implements Runnable {
    final StoreActivity activity;
    final List dataList;

    UpdateListRunnable(StoreActivity activity, List dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public void run() {
        if (this.activity.adapter != null) {
            this.activity.adapter.updateData(this.dataList);
            // Assigned after updateData, which appends the stored purchases to this same list, so
            // items includes them too.
            this.activity.items = this.dataList;
            // productIds is static and cleared first, so only the tip type 1 product ids from this
            // list remain for the SKU query.
            StoreActivity.productIds.clear();
            for (CateBean item : this.activity.items) {
                if (item.getTipType() == 1) {//付费资源
                    StoreActivity.productIds.add(item.getProductId());
                }
            }
            this.activity.requestStoreResources();
        }
    }
}
