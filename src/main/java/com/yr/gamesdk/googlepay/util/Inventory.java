/*
 * In-memory store of product details keyed by sku and purchases keyed by token, filled through
 * addSkuDetails and addPurchase. Adding an entry whose key already exists replaces the old one.
 * Lookups return null for unknown keys, and the list getters return new lists, so changing a list
 * leaves the maps untouched.
 */
package com.yr.gamesdk.googlepay.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, GoogleBillingInventory> skuDetailsMap = new HashMap<>();
    Map<String, Purchase> purchaseMap = new HashMap<>();

    /**
     * Package-private constructor, so only code in this package can create an inventory.
     */
    Inventory() {
    }

    public GoogleBillingInventory getSkuDetails(String sku) {
        return skuDetailsMap.get(sku);
    }

    public Purchase getPurchase(String token) {
        return purchaseMap.get(token);
    }

    public boolean hasPurchase(String token) {
        return purchaseMap.containsKey(token);
    }

    public boolean hasSkuDetails(String sku) {
        return skuDetailsMap.containsKey(sku);
    }

    public List<String> getPurchaseKeys() {
        return new ArrayList<>(purchaseMap.keySet());
    }

    /**
     * A token that is not present leaves the map unchanged.
     */
    public void erasePurchase(String token) {
        if (purchaseMap.containsKey(token)) purchaseMap.remove(token);
    }

    /**
     * Scans every stored purchase, calling equals on each purchase's sku, and returns the matching
     * tokens; the list is empty when nothing matches.
     */
    public List<String> getPurchaseIdsForSku(String sku) {
        List<String> purchaseList = new ArrayList<>();
        for (Purchase purchase : purchaseMap.values()) {
            if (purchase.getSku().equals(sku)) {
                purchaseList.add(purchase.getToken());
            }
        }
        return purchaseList;
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchaseMap.values());
    }

    public void addSkuDetails(GoogleBillingInventory d) {
        skuDetailsMap.put(d.getSku(), d);
    }

    public void addPurchase(Purchase p) {
        purchaseMap.put(p.getToken(), p);
    }
}
