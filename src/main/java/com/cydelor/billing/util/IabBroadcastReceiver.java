/*
 * Forwards every received broadcast to its listener without inspecting the intent; BillingHelper
 * registers it for purchase updates and queries the inventory again in response.
 */
package com.cydelor.billing.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {
    private final BroadcastListener listener;

    public interface BroadcastListener {
        void onBroadcast();
    }

    public IabBroadcastReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With a null listener the receiver does nothing.
        if (this.listener != null) {
            this.listener.onBroadcast();
        }
    }
}
