/*
 * Turns the outcome of a launched purchase flow into at most one onPurchaseFinished call. It
 * reports false on failure or when verification fails and true when verifyPurchase accepts the
 * purchase, and it makes no call once the helper has been disposed.
 */
package com.cydelor.billing;

import android.util.Log;

import com.cydelor.billing.util.BillingResult;
import com.cydelor.billing.util.IabHelper;
import com.cydelor.billing.util.Purchase;

class PurchaseListener implements IabHelper.OnPurchaseFinishedListener {
    final BillingHelper billing;

    PurchaseListener(BillingHelper billingHelper) {
        this.billing = billingHelper;
    }

    @Override
    public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
        Log.d("InAppBilling", "Purchase finished: " + result + ", purchase: " + purchase);
        if (this.billing.helper == null) {
            // helper was disposed, ignore the result
        } else if (result.isFailure()) {
            // The purchase argument is forwarded even on failure, so a non-null purchase alone
            // does not mean success.
            this.billing.callback.onPurchaseFinished(false, purchase);
            Log.v("InAppBilling", "Error purchasing: " + result);
        } else if (this.billing.verifyPurchase(purchase)) {
            Log.d("InAppBilling", "Purchase successful.");
            this.billing.callback.onPurchaseFinished(true, purchase);
        } else {
            Log.v("InAppBilling", "Error purchasing. Authenticity verification failed.");
            this.billing.callback.onPurchaseFinished(false, purchase);
        }
    }
}
