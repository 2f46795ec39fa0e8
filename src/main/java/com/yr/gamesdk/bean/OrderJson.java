/*
 * Holds one order's record: the purchase order ID, the order data as a JSON string, creation time,
 * price, currency, two CP order IDs, user ID and ext. Its getters and setters store and return
 * values unchanged.
 */
package com.yr.gamesdk.bean;

public class OrderJson {
    /**
     * Every string field starts as an empty string, so a fresh instance returns "" rather than
     * null from each string getter.
     */
    private String googlePayOrderID = "";
    private String orderDataJson = "";
    /**
     * Stays 0 until set; the unit is whatever the caller supplies.
     */
    private long createTime;
    /**
     * Stored as a double, so a price such as 4.99 is held as the nearest binary value; toString
     * still prints 4.99 because Double.toString picks the shortest form that converts back to the
     * same double.
     */
    private double price;
    private String currency = "";
    private String onlyCpOrderID = "";
    private String cpOrderID = "";
    private String userID = "";
    private String ext = "";

    public String getCpOrderID() {
        return cpOrderID;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getCurrency() {
        return currency;
    }

    public String getExt() {
        return ext;
    }

    public String getGooglePayOrderID() {
        return googlePayOrderID;
    }

    public String getOnlyCpOrderID() {
        return onlyCpOrderID;
    }

    public String getOrderDataJson() {
        return orderDataJson;
    }

    public double getPrice() {
        return price;
    }

    public String getUserID() {
        return userID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setGooglePayOrderID(String googlePayOrderID) {
        this.googlePayOrderID = googlePayOrderID;
    }

    public void setOnlyCpOrderID(String onlyCpOrderID) {
        this.onlyCpOrderID = onlyCpOrderID;
    }

    /**
     * Stores the string as given; nothing here parses or validates it as JSON.
     */
    public void setOrderDataJson(String orderDataJson) {
        this.orderDataJson = orderDataJson;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    @Override
    public String toString() {
        return "OrderJson{" +
                "googlePayOrderID='" + googlePayOrderID + '\'' +
                ", orderDataJson='" + orderDataJson + '\'' +
                ", createTime=" + createTime +
                ", price=" + price +
                ", currency='" + currency + '\'' +
                ", onlyCpOrderID='" + onlyCpOrderID + '\'' +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", userID='" + userID + '\'' +
                ", ext='" + ext + '\'' +
                '}';
    }
}
