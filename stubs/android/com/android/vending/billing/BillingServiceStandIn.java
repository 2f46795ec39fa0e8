// Stand-in for Google Play's in-app billing service (the Play Store side of IInAppBillingService).
// A run or test binds it for "com.android.vending.billing.InAppBillingService.BIND"; purchases
// are unpaid (user cancelled) unless the test calls makePaid.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps a product catalogue, the SKUs marked paid with their signing keys, and owned purchases
 * keyed by token. getBuyIntent decides and records the purchase at once and keeps the
 * purchase-screen answer for getLastPurchaseResult, while getPurchases and consumePurchase read
 * and remove owned entries. Unlike Google Play, no purchase screen runs: the returned
 * PendingIntent only carries a plain action.
 */
public class BillingServiceStandIn extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";

    // Billing API response codes.
    private static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final class Product {
        final String sku;
        final String type;
        final long priceMicros;
        final String currency;
        final String title;

        Product(String sku, String type, long priceMicros, String currency, String title) {
            this.sku = sku;
            this.type = type;
            this.priceMicros = priceMicros;
            this.currency = currency;
            this.title = title;
        }
    }

    private static final class OwnedPurchase {
        final String sku;
        final String type;
        final String json;
        final String signature;

        OwnedPurchase(String sku, String type, String json, String signature) {
            this.sku = sku;
            this.type = type;
            this.json = json;
            this.signature = signature;
        }
    }

    private final Context context;
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final Map<String, PrivateKey> paidSkus = new HashMap<>();
    // Owned purchases by purchase token, in purchase order.
    private final Map<String, OwnedPurchase> owned = new LinkedHashMap<>();
    private int orderCounter;
    private Intent lastPurchaseResult;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    /** A product the store lists. The currency is an ISO 4217 code such as "USD". */
    public synchronized void addProduct(String sku, String type, long priceMicros, String currency, String title) {
        Currency.getInstance(currency); // rejects unknown codes
        products.put(sku, new Product(sku, type, priceMicros, currency, title));
    }

    /** Test side: the user pays for this product; purchases are signed with signingKey. */
    public synchronized void makePaid(String sku, PrivateKey signingKey) {
        if (!products.containsKey(sku)) {
            throw new IllegalArgumentException("Unknown product " + sku);
        }
        paidSkus.put(sku, signingKey);
    }

    /** What the Play purchase screen returned for the last buy intent, or null if none was shown. */
    public synchronized Intent getLastPurchaseResult() {
        return lastPurchaseResult;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // apiVersion and packageName are ignored in this stub, so only the type string decides.
        return isKnownType(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        List<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus == null) {
            answer.putInt("RESPONSE_CODE", RESULT_DEVELOPER_ERROR);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skus) {
            Product product = products.get(sku);
            if (product != null && product.type.equals(type)) {
                details.add(detailsJson(product));
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
            String developerPayload) {
        Bundle answer = new Bundle();
        lastPurchaseResult = null;
        Product product = products.get(sku);
        if (product == null || !product.type.equals(type)) {
            answer.putInt("RESPONSE_CODE", RESULT_ITEM_UNAVAILABLE);
            return answer;
        }
        PrivateKey key = paidSkus.get(sku);
        // An unpaid SKU gives user-cancelled straight from getBuyIntent here, while Google Play
        // returns OK with a buy intent and reports a cancel only in the purchase screen's result.
        if (key == null) {
            answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
            return answer;
        }
        for (OwnedPurchase purchase : owned.values()) {
            if (purchase.sku.equals(sku)) {
                answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
                return answer;
            }
        }
        String token = UUID.randomUUID().toString();
        String json = purchaseJson(packageName, sku, developerPayload, token);
        // The signature is made with the key the test gave to makePaid, not by Google Play, so the
        // app must check it against the matching public key.
        String signature = sign(json, key);
        owned.put(token, new OwnedPurchase(sku, type, json, signature));

        Intent result = new Intent();
        result.putExtra("RESPONSE_CODE", RESULT_OK);
        result.putExtra("INAPP_PURCHASE_DATA", json);
        result.putExtra("INAPP_DATA_SIGNATURE", signature);
        lastPurchaseResult = result;

        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0,
                new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (OwnedPurchase purchase : owned.values()) {
            if (purchase.type.equals(type)) {
                skus.add(purchase.sku);
                data.add(purchase.json);
                signatures.add(purchase.signature);
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        // Every matching purchase comes in one answer and continuationToken is ignored, whereas
        // Google Play pages long lists through this token.
        answer.putString("INAPP_CONTINUATION_TOKEN", null);
        return answer;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    private static boolean isKnownType(String type) {
        return "inapp".equals(type) || "subs".equals(type);
    }

    private static String detailsJson(Product product) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", product.sku);
            json.put("type", product.type);
            json.put("price", priceText(product.priceMicros, product.currency));
            json.put("price_amount_micros", product.priceMicros);
            json.put("price_currency_code", product.currency);
            json.put("title", product.title);
            json.put("description", product.title);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** e.g. 990000 micros of USD gives "US$0.99"; other currencies use their US-English symbol. */
    private static String priceText(long priceMicros, String currencyCode) {
        Currency currency = Currency.getInstance(currencyCode);
        int digits = Math.max(currency.getDefaultFractionDigits(), 0);
        String amount = BigDecimal.valueOf(priceMicros).movePointLeft(6)
                .setScale(digits, RoundingMode.HALF_UP).toPlainString();
        String symbol = "USD".equals(currencyCode) ? "US$" : currency.getSymbol(Locale.US);
        return symbol + amount;
    }

    private String purchaseJson(String packageName, String sku, String developerPayload, String token) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + (++orderCounter));
            json.put("packageName", packageName);
            json.put("productId", sku);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("developerPayload", developerPayload == null ? "" : developerPayload);
            json.put("purchaseToken", token);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String data, PrivateKey key) {
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key);
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cannot sign the purchase", e);
        }
    }
}
