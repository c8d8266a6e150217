/*
 * Handles billing callbacks for StoreActivity. Setup only records readiness in billingReady. A
 * successful inventory query marks every owned SKU in StoryPreferences, passes it to
 * handlePurchase, and re-requests store resources if billing is ready. When the user asked for a
 * restore, a success or failure toast follows. A finished purchase is recorded the same way and
 * reported to AppsFlyer as a subscribe event, using the SKU details cached in skuDetails.
 */
package com.cydelor.storyart.store;

import android.util.Log;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.cydelor.billing.BillingHelper;
import com.cydelor.billing.util.BillingItem;
import com.cydelor.billing.util.Inventory;
import com.cydelor.billing.util.Purchase;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.config.StoryPreferences;

import instagram.story.collage.maker.R;

import java.util.HashMap;
import java.util.Map;

class InventoryListener implements BillingHelper.BillingCallback {
    final StoreActivity activity;

    InventoryListener(StoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(boolean ready) {
        // processInventory reads this flag, so store resources are only re-requested after setup
        // has reported true.
        this.activity.billingReady = ready;
    }

    @Override
    public void onInventoryQueried(boolean isSuccess, Inventory inventory) {
        Log.e("BillingLog", "onQueryInventoryFinished " + isSuccess);
        if (isSuccess) {
            processInventory(inventory);
            // restoreRequested is cleared in both branches, so each restore request shows exactly
            // one toast.
            if (activity.restoreRequested) {
                //主动恢复购买
                activity.restoreRequested = false;
                ToastUtil.showCenteredToast(activity, R.string.store_subscribe_restore_success);
            }
        } else {
            if (this.activity.restoreRequested) {
                //主动恢复购买
                activity.restoreRequested = false;
                ToastUtil.showCenteredToast(activity, R.string.store_subscribe_restore_failed);
            }
        }
    }

    public void processInventory(Inventory inventory) {
        // The activity keeps this list so that InventoryDetailsRunnable can later set each item's
        // purchased flag from it.
        activity.purchases = inventory.getAllPurchases();
        if (activity.purchases != null) {
            for (Purchase purchase : activity.purchases) {
                if (purchase != null && purchase.hasPurchased()) {
                    StoryPreferences.getInstance().setPurchased(purchase.getSku());
                    activity.handlePurchase(purchase);
                }
            }
        }
        // Prices and owned flags are re-queried once setup has reported ready.
        if (activity.billingReady) {
            activity.requestStoreResources();
        }
    }

    @Override
    public void onPurchaseFinished(boolean result, Purchase purchase) {
        // Failed or cancelled results, null purchases and purchases not reported as purchased are
        // ignored without any message.
        if (result && purchase != null && purchase.hasPurchased()) {
            StoryPreferences.getInstance().setPurchased(purchase.getSku());
            activity.handlePurchase(purchase);
            // Revenue tracking depends on skuDetails, which QueryDetailsRunnable fills; a purchase
            // made before the details arrive is recorded but not tracked.
            if (activity.skuDetails !=null && activity.skuDetails.size()>0) {
                Map<String, Object> eventValue = new HashMap<>();
                for (BillingItem data : activity.skuDetails) {
                    // SKUs are compared ignoring case; if several cached details match, the last
                    // one's values win, because put overwrites.
                    if (data != null && data.getSku().equalsIgnoreCase(purchase.getSku())) {
                        // Prices are in micros, so dividing by 1,000,000 gives the amount; for
                        // example, 4990000 micros becomes 4.99.
                        eventValue.put(AFInAppEventParameterName.REVENUE, ((float) data.getPriceAmountMicros() / 1000000));
                        eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, data.getType());
                        eventValue.put(AFInAppEventParameterName.CONTENT_ID, data.getSku());
                        eventValue.put(AFInAppEventParameterName.CURRENCY, data.getCurrencyCode());
                    }
                }
                // No event is sent when no cached detail matched the purchased SKU.
                if (!eventValue.isEmpty()) {
                    AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), AFInAppEventType.SUBSCRIBE, eventValue);
                }
            }
        }
    }
}
