/*
 * Handles billing callbacks for SubscribeActivity. Once setup reports ready, it starts
 * loadDataInBackground. A successful inventory query marks every owned SKU in StoryPreferences,
 * hands each one to handlePurchase and keeps the Inventory on the activity; a restore the user
 * asked for gets a success or failure toast. A finished purchase is recorded the same way and
 * logged to analytics for each known SKU. It is also sent to AppsFlyer using the cached SKU
 * details. A failed purchase closes the screen when goToMain is set.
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
import com.cydelor.storyart.analytics.AnalyticsHelper;
import com.cydelor.storyart.common.toast.ToastUtil;
import com.cydelor.storyart.config.StoryPreferences;

import instagram.story.collage.maker.R;

import java.util.HashMap;
import java.util.Map;

class SubscribeBillingListener implements BillingHelper.BillingCallback {
    final SubscribeActivity activity;

    SubscribeBillingListener(SubscribeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(boolean ready) {
        // Data loading waits for readiness; a false result only stores the flag, and nothing
        // loads.
        this.activity.billingReady = ready;
        if (this.activity.billingReady) {
            activity.loadDataInBackground();
        }
    }

    @Override
    public void onInventoryQueried(boolean isSuccess, Inventory inventory) {
        Log.e("BillingLog", "onQueryInventoryFinished " + isSuccess);
        if (isSuccess) {
            processInventory(inventory);
            // The inventory is stored only on success, so a failed query keeps the previous one.
            activity.inventory = inventory;
            // restoreRequested is cleared in both branches, so each restore request produces
            // exactly one toast.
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
        Log.e("BillingLog","inventory = "+ inventory.getAllPurchases());
        if (inventory != null) {
            // Unlike InventoryListener, this version neither stores the purchase list on the
            // activity nor re-requests resources.
            for (Purchase purchase : inventory.getAllPurchases()) {
                if (purchase != null && purchase.hasPurchased()) {
                    StoryPreferences.getInstance().setPurchased(purchase.getSku());
                    activity.handlePurchase(purchase);
                }
            }
        }
    }

    @Override
    public void onPurchaseFinished(boolean result, Purchase purchase) {
        Map<String, Object> eventValue = new HashMap<>();
        if (result) {
            // A true result with a null purchase, or with a purchase not reported as purchased,
            // does nothing.
            if (purchase != null && purchase.hasPurchased()) {
                StoryPreferences.getInstance().setPurchased(purchase.getSku());
                activity.handlePurchase(purchase);
                Log.e("BillingLog", "purchase.getSku() : " + purchase.getSku());
                //添加谷歌订阅打点
                if (purchase.getSku().equalsIgnoreCase("1_month_subscribe")) {
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "subscribe_1month_success");
                    AnalyticsHelper.logEventWithParam(
                            activity.getApplicationContext(), "subscribe_month_year_success", "option", "month");
                } else if (purchase.getSku().equalsIgnoreCase("1_year_subscribe")) {
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "subscribe_1year_success");
                    AnalyticsHelper.logEventWithParam(
                            activity.getApplicationContext(), "subscribe_month_year_success", "option", "year");
                } else if (purchase.getSku().equalsIgnoreCase("forever_vip")) {
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "subscribe_purchaseVIP_success");
                    AnalyticsHelper.logEventWithParam(
                            activity.getApplicationContext(), "subscribe_month_year_success", "option", "purchaseVIP");
                } else if (purchase.getSku().equalsIgnoreCase("year_vip_subscribe")) {
                    AnalyticsHelper.logEvent(activity.getApplicationContext(), "subscribe_1year_offer_success");
                    AnalyticsHelper.logEventWithParam(
                            activity.getApplicationContext(), "subscribe_month_year_success", "option", "year_offer");
                }
                // Revenue is micros divided by 1,000,000; for example, 12990000 becomes 12.99. If
                // several cached details match, the last one's values are sent.
                if (activity.skuDetails !=null && activity.skuDetails.size()>0) {
                    for (BillingItem data : activity.skuDetails) {
                        if (data != null && data.getSku().equalsIgnoreCase(purchase.getSku())) {
                            eventValue.put(AFInAppEventParameterName.REVENUE, ((float) data.getPriceAmountMicros() / 1000000));
                            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, data.getType());
                            eventValue.put(AFInAppEventParameterName.CONTENT_ID, data.getSku());
                            eventValue.put(AFInAppEventParameterName.CURRENCY, data.getCurrencyCode());
                        }
                    }
                    // Without a matching cached detail, no AppsFlyer event is sent.
                    if (!eventValue.isEmpty()) {
                        AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), AFInAppEventType.SUBSCRIBE, eventValue);
                    }
                }
            }
        } else {
            // A failed or cancelled purchase closes the subscribe screen only when goToMain is
            // set; otherwise the user stays on it.
            if (activity.goToMain) {
                activity.closeSubscribe();
            }
        }
    }
}
