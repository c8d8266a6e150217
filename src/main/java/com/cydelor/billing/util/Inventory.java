/*
 * Keeps purchases keyed by SKU in insertion order. Callers in this package fill it through
 * addPurchase, and others only read it.
 */
package com.cydelor.billing.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases billing reports for the user, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new LinkedHashMap<>();

    /** Returns the purchase of this SKU, or null if it was not bought. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    /**
     * Builds a fresh list on each call, so changing the list does not change the inventory.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases.values());
    }

    void addPurchase(Purchase purchase) {
        // A second purchase with the same SKU replaces the first one but keeps its place in the
        // order.
        purchases.put(purchase.getSku(), purchase);
    }
}
