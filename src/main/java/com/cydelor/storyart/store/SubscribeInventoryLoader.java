/*
 * Queries subscription details for the activity's subscription SKUs and in-app details for the
 * single "forever_vip" item. It merges both into the activity's skuDetails list, then posts a
 * SubscribeListUpdater to the UI thread so the activity shows the merged list.
 */
package com.cydelor.storyart.store;

import com.cydelor.billing.util.BillingItem;
import com.cydelor.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

class SubscribeInventoryLoader implements Runnable {
    final SubscribeActivity activity;

    SubscribeInventoryLoader(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.billingHelper != null) {
            List subPurchases = activity.billingHelper.querySkuDetails(activity.getPackageName(), "subs", SubscribeActivity.subscribeSkus);
            ArrayList<String> itemList = new ArrayList<>();
            itemList.add("forever_vip");
            List<BillingItem> onceList = activity.billingHelper.querySkuDetails(activity.getPackageName(), "inapp", itemList);
            // A null subscription result skips every update, even when the in-app query succeeded;
            // a null in-app result only leaves the subscriptions unmerged.
            if (subPurchases != null) {
                if (onceList != null) {
                    // The in-app items are appended to the subscription list itself, so the list
                    // posted to the UI already holds both.
                    subPurchases.addAll(onceList);
                }
                // Clearing first replaces earlier results instead of appending duplicates on a
                // repeated load.
                activity.skuDetails.clear();
                activity.skuDetails.addAll(subPurchases);
                DensityUtil.runOnUiThread(new SubscribeListUpdater(this, subPurchases));
            }
        }
    }
}
