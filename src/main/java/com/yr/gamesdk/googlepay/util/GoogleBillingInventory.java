/*
 * Parses one product's details JSON when built and keeps the raw text for toString. Missing fields
 * become "" or 0 through optString and optLong, and the payload is attached afterwards with
 * setPayload.
 */
package com.yr.gamesdk.googlepay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情（Google Play的SKU details JSON），带上所属订单的payload
 */
public class GoogleBillingInventory {
    private final String json;
    private final String sku;
    private final long priceMicros;
    private final String currencyCode;
    private String payload;

    public GoogleBillingInventory(String skuDetailsJson) throws JSONException {
        json = skuDetailsJson;
        // Text that is not valid JSON throws JSONException here.
        JSONObject object = new JSONObject(skuDetailsJson);
        sku = object.optString("productId");
        // The price is kept in micros, a millionth of the currency unit, so 990000 with code USD
        // is 0.99.
        priceMicros = object.optLong("price_amount_micros");
        currencyCode = object.optString("price_currency_code");
    }

    public String getSku() {
        return sku;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    /**
     * The payload is the cached order's id (OrderJson.onlyCpOrderID), read back by getOrderId.
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }

    public String getOrderId() {
        return payload;
    }

    @Override
    public String toString() {
        return "GoogleBillingInventory(payload:" + payload + "):" + json;
    }
}
