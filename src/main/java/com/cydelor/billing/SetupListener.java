/*
 * Completes BillingHelper setup. On success it enables the helper's guarded operations, registers
 * a receiver for purchase updates, notifies the client and starts the first inventory query; on
 * failure it only reports false.
 */
package com.cydelor.billing;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import com.cydelor.billing.util.BillingResult;
import com.cydelor.billing.util.IabBroadcastReceiver;
import com.cydelor.billing.util.IabHelper;

class SetupListener implements IabHelper.OnSetupFinishedListener {
    final BillingHelper billing;

    SetupListener(BillingHelper billingHelper) {
        this.billing = billingHelper;
    }

    @Override
    public void onIabSetupFinished(BillingResult result) {
        Log.v("InAppBilling", "Setup finished.");
        // Failure is checked before disposal, so a failed setup is reported to the callback even
        // if dispose has already run.
        if (!result.isSuccess()) {
            billing.callback.onSetupFinished(false);
            Log.v("InAppBilling", "Problem setting up in-app billing: " + result);
        } else if (this.billing.helper == null) {
            // helper was disposed before setup completed
        } else {
            this.billing.setupComplete = true;
            // dispose unregisters this receiver, and the receiver calls back into
            // BillingHelper.onBroadcast.
            this.billing.broadcastReceiver = new IabBroadcastReceiver(this.billing);
            IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
            // The update broadcast comes from the Play Store, another app; API 33+ needs the flag.
            if (Build.VERSION.SDK_INT >= 33) {
                this.billing.context.registerReceiver(this.billing.broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                this.billing.context.registerReceiver(this.billing.broadcastReceiver, filter);
            }
            // The client hears of setup success before the first inventory result, which arrives
            // later through onInventoryQueried.
            this.billing.callback.onSetupFinished(true);
            Log.v("InAppBilling", "Setup successful. Querying inventory.");
            this.billing.queryInventory();
        }
    }
}
