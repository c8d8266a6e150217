/*
 * Parses one product's JSON once in the constructor into immutable fields and keeps the raw text
 * for toString. Fields missing from the JSON read as empty strings or 0 rather than failing; only
 * JSON that cannot be parsed throws.
 */
package com.cydelor.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one product (SKU) as billing lists it: type, price text, price in micros and
 * currency, read from its JSON.
 */
public class BillingItem {
    private final String type;
    private final String sku;
    private final String price;
    /**
     * Micros are millionths of the currency unit, so 1990000 means 1.99 in currencyCode.
     */
    private final long priceAmountMicros;
    private final String currencyCode;
    private final String json;

    public BillingItem(String type, String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        this.type = type;
        this.sku = o.optString("productId");
        this.price = o.optString("price");
        this.priceAmountMicros = o.optLong("price_amount_micros");
        this.currencyCode = o.optString("price_currency_code");
        this.json = json;
    }

    public String getType() {
        return type;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * Returns the same field as getCurrencyCode.
     */
    public String getPriceCurrencyCode() {
        return currencyCode;
    }

    @Override
    public String toString() {
        return "BillingItem: " + json;
    }
}
