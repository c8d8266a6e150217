/*
 * Receives asynchronous inventory results and forwards them to the BillingHelper's callback as
 * success or failure; on failure the inventory argument is passed through as it was received.
 */
package com.cydelor.billing;

import android.util.Log;

import com.cydelor.billing.util.BillingResult;
import com.cydelor.billing.util.IabHelper;
import com.cydelor.billing.util.Inventory;

class InventoryListener implements IabHelper.OnInventoryFinishedListener {
    final BillingHelper billing;

    InventoryListener(BillingHelper billingHelper) {
        this.billing = billingHelper;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
        Log.v("InAppBilling", "Query inventory finished.");
        // A null helper means dispose ran while the query was pending, so the result is dropped
        // without a callback.
        if (this.billing.helper == null) {
            return;
        }
        if (result.isFailure()) {
            this.billing.callback.onInventoryQueried(false, inventory);
            Log.v("InAppBilling", "Failed to query inventory: " + result);
            return;
        }
        Log.v("InAppBilling", "Query inventory was successful.");
        this.billing.callback.onInventoryQueried(true, inventory);
    }
}
