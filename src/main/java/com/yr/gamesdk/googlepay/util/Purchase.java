/*
 * Parses one purchase's JSON once when built, and keeps the original text and its signature
 * unchanged, because the signature covers that exact text. Missing fields become empty strings,
 * not null.
 */
package com.yr.gamesdk.googlepay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔谷歌支付订单：Google Play返回的订单JSON和它的签名
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String orderId;
    private final String sku;
    private final String developerPayload;
    private final String token;

    /**
     * itemType is one of BillingClientHelper's ITEM_TYPE constants.
     */
    public Purchase(String itemType, String originalJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        // Text that is not valid JSON throws JSONException, so no Purchase is built from bad data.
        JSONObject json = new JSONObject(originalJson);
        orderId = json.optString("orderId");
        sku = json.optString("productId");
        developerPayload = json.optString("developerPayload");
        // An empty token here is the case that consumeAsync reports as IABHELPER_MISSING_TOKEN.
        token = json.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + originalJson;
    }
}
