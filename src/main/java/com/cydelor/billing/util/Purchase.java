/*
 * Parses one purchase's JSON once in the constructor into immutable fields and keeps the raw JSON
 * for toString. The item type comes from the caller, not from the JSON. Missing fields read as
 * empty, 0 or false.
 */
package com.cydelor.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One purchase as billing reports it, read from its JSON. Serializable so it can be stored in
 * preferences.
 */
public class Purchase implements Serializable {
    private final String itemType;
    private final String sku;
    private final long purchaseTime;
    private final int purchaseState;
    private final String developerPayload;
    private final boolean autoRenewing;
    private final String originalJson;

    public Purchase(String itemType, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.itemType = itemType;
        this.sku = o.optString("productId");
        this.purchaseTime = o.optLong("purchaseTime");
        // 0 = purchased, 1 = canceled, 2 = refunded.
        this.purchaseState = o.optInt("purchaseState", 1);
        this.developerPayload = o.optString("developerPayload");
        this.autoRenewing = o.optBoolean("autoRenewing");
        this.originalJson = json;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public boolean hasPurchased() {
        // True only for state 0; canceled, refunded and any other value give false.
        return purchaseState == 0;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + "): " + originalJson;
    }
}
