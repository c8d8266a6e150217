/*
 * Billing callback for MainActivity that only acts on the inventory query. On success it checks
 * four product ids, stores whether any of them is purchased, records the current time under
 * "sp_key_homepage_syncsubinfo", and tells the home fragment to update its subscribe button. A
 * failed query changes nothing.
 */
package com.cydelor.storyart.app;

import com.cydelor.billing.BillingHelper;
import com.cydelor.billing.util.Inventory;
import com.cydelor.billing.util.Purchase;

class MainPurchaseInventoryListener implements BillingHelper.BillingCallback {
    final MainActivity activity;

    MainPurchaseInventoryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(boolean isSuccess) {
    }

    @Override
    public void onInventoryQueried(boolean isSuccess, Inventory inventory) {
        /*
         * update vip  product if purchased
         * */
        if (isSuccess) {
            // getPurchase may return null for a product the user never bought, hence the null
            // checks below.
            Purchase monthSub = inventory.getPurchase("1_month_subscribe");
            Purchase yearSub = inventory.getPurchase("1_year_subscribe");
            Purchase yearVip = inventory.getPurchase("year_vip_subscribe");
            Purchase forever = inventory.getPurchase("forever_vip");
            // One purchased product out of the four is enough to mark the user subscribed; if none
            // is purchased, a stored true is reset to false.
            boolean subscribe = monthSub != null && monthSub.hasPurchased()
                    || yearSub != null && yearSub.hasPurchased()
                    || yearVip != null && yearVip.hasPurchased()
                    || forever != null && forever.hasPurchased();
            activity.dataStore.setSubscribed(subscribe);
            long now = System.currentTimeMillis();
            // MainSubInfoSyncTask reads this same key to decide when the billing query is due
            // again.
            activity.dataStore.putLong("sp_key_homepage_syncsubinfo", now);
            // The home fragment may be absent, so the button update is skipped.
            if (activity.getHomeFragment() != null) {
                activity.getHomeFragment().updateSubscribeButton();
            }
        }
    }

    @Override
    public void onPurchaseFinished(boolean isSuccess, Purchase purchase) {
    }
}
