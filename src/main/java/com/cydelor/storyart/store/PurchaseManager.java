/*
 * Keeps app-wide purchase state in one lazily created instance; recordPurchase writes the given
 * purchase to shared preferences under "purchase_key" and sets the in-memory purchased flag from
 * it.
 */
package com.cydelor.storyart.store;

import android.content.Context;

import com.cydelor.billing.util.Purchase;
import com.cydelor.storyart.config.SharedPrefs;

import java.text.SimpleDateFormat;

public class PurchaseManager {
    private boolean purchased = false;
    private boolean adsEnabled = true;

    private static volatile PurchaseManager instance;

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the inner
     * null check stops two racing threads from each creating an instance.
     */
    public static PurchaseManager getInstance() {
        if (instance == null) {
            synchronized (PurchaseManager.class) {
                if (instance == null) {
                    instance = new PurchaseManager();
                }
            }
        }

        return instance;
    }

    public void recordPurchase(Context ctx, Purchase purchase) {
        SharedPrefs.putSerializable(ctx, "purchase_key", purchase);
        // The purchase is stored before this check, so a null purchase still reaches
        // putSerializable and leaves purchased false.
        if (purchase != null && purchase.hasPurchased()) {
            this.purchased = true;
        } else {
            this.purchased = false;
        }
    }
    
}
