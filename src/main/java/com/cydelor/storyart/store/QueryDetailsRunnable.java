package com.cydelor.storyart.store;

import android.util.Log;

import com.cydelor.common.utils.DensityUtil;

import java.util.List;

/**
 * Queries the in-app SKU details for the collected product ids, then applies them on a background
 * runnable.
 */
class QueryDetailsRunnable implements Runnable {
    final StoreActivity activity;

    QueryDetailsRunnable(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.billingHelper != null) {
            List detailsList = this.activity.billingHelper.querySkuDetails(this.activity.getPackageName(), "inapp", StoreActivity.productIds);
            Log.d("StoreLog", "detailsList = " + detailsList);
            // On a null result the earlier skuDetails and prices stay as they were.
            if (detailsList != null) {
                this.activity.skuDetails.clear();
                this.activity.skuDetails.addAll(detailsList);
                DensityUtil.runOnBackground(new InventoryDetailsRunnable(this, detailsList));
            }
        }
    }
}
