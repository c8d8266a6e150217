/*
 * Wraps an IabHelper to run in-app billing. The constructor starts asynchronous setup, and
 * SetupListener then marks setupComplete, registers the update receiver and queries the inventory.
 * Every operation checks setupComplete and a non-null helper, so calls made before setup or after
 * dispose report failure instead of reaching the helper. Results come back through the listener
 * objects, which read this instance's helper, callback and verifyPurchase and pass outcomes on to
 * BillingCallback. itemTypes, filled by querySkuDetails, decides whether a subscription purchase
 * uses the subscription flow or the in-app flow.
 */
package com.cydelor.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cydelor.billing.util.BillingItem;
import com.cydelor.billing.util.IabBroadcastReceiver;
import com.cydelor.billing.util.IabException;
import com.cydelor.billing.util.IabHelper;
import com.cydelor.billing.util.Inventory;
import com.cydelor.billing.util.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BillingHelper implements IabBroadcastReceiver.BroadcastListener {
    BillingCallback callback;
    IabHelper.OnConsumeFinishedListener consumeListener = new ConsumeListener(this);
    Context context;
    IabBroadcastReceiver broadcastReceiver;
    IabHelper helper;
    IabHelper.OnInventoryFinishedListener inventoryListener = new InventoryListener(this);
    private IabHelper.OnPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
    /**
     * Only SetupListener writes this, on success, and nothing clears it; after dispose the guards
     * rely on the null helper instead.
     */
    boolean setupComplete;
    /** Item type ("inapp"/"subs") of each SKU, learned from the details queries. */
    private final Map<String, String> itemTypes = new ConcurrentHashMap<>();

    /**
     * The key is whatever the caller read from its asset; it is handed on as it is.
     */
    public BillingHelper(Context context, String publicKey, BillingCallback callback) {
        this.context = context;
        // The lifetime VIP is an in-app product even when bought from the subscribe screen.
        itemTypes.put("forever_vip", "inapp");
        this.helper = new IabHelper(context, publicKey);
        this.callback = callback;
        helper.enableDebugLogging(false);
        Log.v("InAppBilling", "Starting setup.");
        helper.startSetup(new SetupListener(this));
    }

    public void dispose() {
        // The helper is released even before setup completes, so a late setup result is ignored.
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        Log.v("InAppBilling", "Destroying helper.");
        if (helper != null) {
            helper.dispose();
            // The listeners check for a null helper to drop results that arrive after dispose;
            // calling dispose again does nothing because of these null checks.
            helper = null;
        }
    }

    public void queryInventory() {
        if (!setupComplete || helper == null) {
            // Before setup or after dispose the caller still gets one callback, with a null
            // inventory.
            callback.onInventoryQueried(false, (Inventory) null);
            return;
        }
        try {
            helper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.v("InAppBilling", "Error querying inventory. Another async operation in progress.");
        }
    }

    /** Re-queries the inventory; the result arrives through onInventoryQueried. */
    public void restorePurchases() {
        queryInventory();
    }

    @Override
    public void onBroadcast() {
        // The receiver is registered only after setup succeeds, so only the disposed case needs
        // checking.
        if (helper == null) {
            return;
        }
        Log.v("InAppBilling", "Received broadcast notification. Querying inventory.");
        try {
            helper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.v("InAppBilling", "Error querying inventory. Another async operation in progress.");
        }
    }

    final boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("InAppBilling", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (!setupComplete || helper == null) {
            // False tells the caller that billing did not consume the result, so it can handle the
            // result itself.
            return false;
        }
        return helper.handleActivityResult(requestCode, resultCode, data);
    }

    public void launchPurchaseFlow(Activity activity, String productId, int requestCode) {
        launchFlow(activity, productId, requestCode, false);
    }

    /**
     * Buys a subscription; an SKU known as in-app (the lifetime VIP) goes through the in-app flow.
     */
    public void launchSubscriptionPurchaseFlow(Activity activity, String productId, int requestCode) {
        // An unknown SKU has no entry, and null is not "inapp", so the subscription flow is used;
        // "forever_vip" maps to "inapp", which passes false.
        launchFlow(activity, productId, requestCode, !"inapp".equals(itemTypes.get(productId)));
    }

    private void launchFlow(Activity activity, String productId, int requestCode, boolean subscription) {
        String developerPayload;
        if (!setupComplete || helper == null) {
            callback.onPurchaseFinished(false, (Purchase) null);
            return;
        }
        try {
            developerPayload = "payload";
            // The inventory is read before every launch so that an owned, still auto-renewing
            // product can be refused.
            Inventory inventory = helper.queryInventory();
            // Example: an owned subscription with auto-renew off, or an owned in-app product,
            // passes this test and the flow is launched again; only a purchase that is both owned
            // and auto-renewing is refused.
            if (!inventory.hasPurchase(productId) || !inventory.getPurchase(productId).isAutoRenewing()) {
                if (subscription) {
                    helper.launchSubscriptionPurchaseFlow(activity, productId, requestCode, purchaseListener, developerPayload);
                } else {
                    helper.launchPurchaseFlow(activity, productId, requestCode, purchaseListener, developerPayload);
                }
            } else {
                Log.v("InAppBilling", "onSubscriptionPurchase failed," + productId + " has already SubscriptionPurchase");
                callback.onPurchaseFinished(false, (Purchase) null);
                return;
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            developerPayload = "InAppBilling";
            Log.v(developerPayload, "Error launching purchase flow. Another async operation in progress.");
        } catch (IabException e2) {
            e2.printStackTrace();
        }
    }

    public List<BillingItem> querySkuDetails(String packageName, String subscribe, ArrayList<String> moreItemSkus) {
        if (!setupComplete || helper == null) {
            return null;
        }
        // Types are recorded before the query, even if it then fails, and a later query with
        // another type overwrites an SKU's entry, including "forever_vip".
        for (String sku : moreItemSkus) {
            itemTypes.put(sku, subscribe);
        }
        try {
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", moreItemSkus);
            Bundle skuDetails = helper.getSkuDetailsBundle(3, packageName, subscribe, querySkus);
            // Any non-zero response code returns null, the same as the not-set-up case.
            if (skuDetails.getInt("RESPONSE_CODE") != 0) {
                return null;
            }
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            List<BillingItem> billingItemList = new ArrayList<>();
            for (String thisResponse : responseList) {
                billingItemList.add(new BillingItem(subscribe, thisResponse));
            }
            return billingItemList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Results reach the client only through these methods; the Inventory or Purchase may be null
     * when success is false.
     */
    public interface BillingCallback {
        void onInventoryQueried(boolean success, Inventory inventory);

        void onPurchaseFinished(boolean success, Purchase purchase);

        void onSetupFinished(boolean success);
    }
}
