/* Stand-in for Google Play in-app billing (v3, not served): it answers unpaid. Setup succeeds, the inventory is empty, SKU details name the asked products with no price, every purchase flow ends as cancelled and nothing is ever bought; only a test's own setOwnedForTest call makes the inventory report an owned SKU. The key is taken and not used. */
package com.cydelor.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every listener call is posted to the main looper and silently dropped once dispose has run,
 * whereas Google's sample helper throws on use after dispose.
 */
public class IabHelper {
    /** Response codes: 0 = OK, 1 = the user cancelled, 3 = billing unavailable. */
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;

    /** SKUs a test marked as owned, with the time it did so. */
    private static final Map<String, Long> ownedForTest = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean disposed;

    public IabHelper(Context context, String publicKey) {
    }

    /**
     * For tests only: the inventory then reports exactly these SKUs as purchased (none clears).
     * Nothing in the app calls it.
     */
    public static synchronized void setOwnedForTest(String... skus) {
        ownedForTest.clear();
        for (String sku : skus) {
            ownedForTest.put(sku, System.currentTimeMillis());
        }
    }

    public void enableDebugLogging(boolean enable) {
    }

    /** Reports success on the main thread, as a bound billing service would. */
    public void startSetup(final OnSetupFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new BillingResult(RESULT_OK, "Setup successful."));
            }
        });
    }

    public void dispose() {
        // Only raises the flag; no service is unbound, and later calls such as queryInventory
        // still work instead of throwing IllegalStateException.
        disposed = true;
    }

    /**
     * Checks neither setup nor dispose and asks no billing service, unlike Google's helper, which
     * requires finished setup and queries the service.
     */
    public Inventory queryInventory() throws IabException {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            try {
                for (Map.Entry<String, Long> e : ownedForTest.entrySet()) {
                    JSONObject json = new JSONObject()
                            .put("productId", e.getKey())
                            .put("purchaseTime", e.getValue())
                            .put("purchaseState", 0);
                    inventory.addPurchase(new Purchase("inapp", json.toString()));
                }
            } catch (JSONException e) {
                throw new IabException(-1002, "Bad test purchase", e);
            }
        }
        return inventory;
    }

    /**
     * Never throws IabAsyncInProgressException, whereas Google's helper refuses a second async
     * operation while one runs.
     */
    public void queryInventoryAsync(final OnInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onQueryInventoryFinished(
                            new BillingResult(RESULT_OK, "Inventory refresh successful."), queryInventory());
                } catch (IabException e) {
                    listener.onQueryInventoryFinished(e.getResult(), null);
                }
            }
        });
    }

    /** Lists each asked SKU with no price (0 micros, currency "XXX" = none). */
    public Bundle getSkuDetailsBundle(int apiVersion, String packageName, String itemType, Bundle skus) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> asked = skus.getStringArrayList("ITEM_ID_LIST");
        if (asked != null) {
            for (String sku : asked) {
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", itemType)
                            .put("price", "").put("price_amount_micros", 0)
                            .put("price_currency_code", "XXX").toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESULT_OK);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    /**
     * Opens no purchase screen, where Google's helper starts the Play purchase intent for a
     * result.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        cancelPurchase(listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
            OnPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        cancelPurchase(listener);
    }

    /** No purchase screen exists, so no activity result is ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void cancelPurchase(final OnPurchaseFinishedListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new BillingResult(RESULT_USER_CANCELED,
                        "Google Play billing is unavailable: purchase cancelled."), null);
            }
        });
    }

    private void post(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!disposed) {
                    r.run();
                }
            }
        });
    }

    public interface OnSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface OnInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
