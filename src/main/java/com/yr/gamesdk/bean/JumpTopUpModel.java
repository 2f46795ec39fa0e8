/*
 * Groups the values for one top-up request: appId, appKey, an order and product ID, a purchase
 * type, a user ID, an ext string and the topUpCls and topUpPkg strings. Each is held as a plain
 * field with a getter and setter.
 */
package com.yr.gamesdk.bean;

/**
 * Defines no toString, so printing an instance gives Object's class-name-and-hash form rather than
 * its field values.
 */
public class JumpTopUpModel {
    private String appId;
    private String appKey;
    private String ext;
    private String orderID;
    private String productID;
    /**
     * Defaults to 0 until setPurchaseType is called.
     */
    private int purchaseType;

    /**
     * Package-private rather than private, so code in com.yr.gamesdk.bean can read or write this
     * field and topUpPkg without going through the accessors.
     */
    String topUpCls;
    String topUpPkg;
    private String userId;

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getExt() {
        return ext;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getProductID() {
        return productID;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public String getTopUpCls() {
        return topUpCls;
    }

    public String getTopUpPkg() {
        return topUpPkg;
    }

    public String getUserId() {
        return userId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setTopUpCls(String topUpCls) {
        this.topUpCls = topUpCls;
    }

    public void setTopUpPkg(String topUpPkg) {
        this.topUpPkg = topUpPkg;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
