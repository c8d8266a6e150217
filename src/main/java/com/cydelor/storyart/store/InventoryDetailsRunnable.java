/*
 * Runs on the UI thread after QueryDetailsRunnable fetches SKU details, and copies them into
 * StoreActivity's CateBean items. For each SKU it finds the first item with the same product id.
 * It sets that item's price, or null when StoryPreferences already marks the product purchased,
 * and sets its purchased flag from the matching Purchase in the activity's purchases. Finally it
 * pushes the whole list to the adapter.
 */
package com.cydelor.storyart.store;

import android.util.Log;

import com.cydelor.billing.util.BillingItem;
import com.cydelor.billing.util.Purchase;
import com.cydelor.storyart.common.bean.CateBean;
import com.cydelor.storyart.config.StoryPreferences;

import java.util.List;

class InventoryDetailsRunnable implements Runnable {
    final QueryDetailsRunnable parent;
    final List skuDetails;

    InventoryDetailsRunnable(QueryDetailsRunnable parent, List skuDetails) {
        this.parent = parent;
        this.skuDetails = skuDetails;
    }

    @Override
    public void run() {
        for (BillingItem sku : (List<BillingItem>) skuDetails) {
            Log.d("StoreLog", "sku : " + sku.toString());
            for (CateBean itemBean : this.parent.activity.items) {
                if (itemBean != null && itemBean.getProductId() != null && itemBean.getProductId().equals(sku.getSku())) {
                    if (StoryPreferences.getInstance().isPurchased(itemBean.getProductId())) {
                        // A null price makes StoreAdapter hide the price view and may add the item
                        // to its stored purchased list.
                        itemBean.setPrice(null);
                    } else {
                        itemBean.setPrice(sku.getPrice());
                    }
                    // The purchases list is only set once an inventory query succeeds, so before
                    // that the purchased flags are left as they were.
                    if (this.parent.activity.purchases != null ){
                        for (Purchase purchase : this.parent.activity.purchases){
                            if (sku.getSku().equals(purchase.getSku())){
                                itemBean.setHasPurchased(purchase.hasPurchased());
                                break;
                            }
                        }
                    }
                    // Stops at the first matching item, so a product id that appears twice in
                    // items only updates its first occurrence.
                    break;
                }
            }
        }
        // Runs once after all SKUs are processed, even when none matched, so the adapter always
        // rebuilds from the current items.
        this.parent.activity.adapter.updateData(this.parent.activity.items);
    }
}
