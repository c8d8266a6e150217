package com.cydelor.storyart.store;

import android.util.Log;

import java.util.List;

/**
 * Queries the in-app SKU details for the collected product ids, then applies them on the UI thread.
 */
class QueryDetailsRunnable implements Runnable {
    final StoreActivity activity;

    QueryDetailsRunnable(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.billingClient != null) {
            List detailsList = this.activity.billingClient.querySkuDetails(this.activity.getPackageName(), "inapp", StoreActivity.productIds);
            Log.d("StoreLog", "detailsList = " + detailsList);
            // On a null result the earlier skuDetails and prices stay as they were.
            if (detailsList != null) {
                this.activity.skuDetails.clear();
                this.activity.skuDetails.addAll(detailsList);
                activity.runOnUiThread(new InventoryDetailsRunnable(this, detailsList));
            }
        }
    }
}
