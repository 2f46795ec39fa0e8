/*
 * Reports a payment outcome: a PayStatus from GameSDKPayListener, error text, an order ID, a
 * currency and a price.
 */
package com.yr.gamesdk.bean;

import com.yr.gamesdk.imp.GameSDKPayListener;

public class PayResult {
    private GameSDKPayListener.PayStatus payStatus;
    private String errorInfo;
    private String orderID;
    private String currency;
    private double price;

    /**
     * Leaves every reference field null and price at 0.0.
     */
    public PayResult() {
    }

    /**
     * Sets only the status and error text; for example, new PayResult(status, "x") leaves orderID
     * and currency null and price at 0.0 until their setters run.
     */
    public PayResult(GameSDKPayListener.PayStatus payStatus, String errorInfo) {
        this.payStatus = payStatus;
        this.errorInfo = errorInfo;
    }

    public String getCurrency() {
        return currency;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getOrderID() {
        return orderID;
    }

    public GameSDKPayListener.PayStatus getPayStatus() {
        return payStatus;
    }

    public double getPrice() {
        return price;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayStatus(GameSDKPayListener.PayStatus payStatus) {
        this.payStatus = payStatus;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Prints price with Double.toString, so an unset price appears as 0.0 and unset strings
        // appear as 'null'.
        return "PayResult{" +
                "payStatus=" + payStatus +
                ", errorInfo='" + errorInfo + '\'' +
                ", orderID='" + orderID + '\'' +
                ", currency='" + currency + '\'' +
                ", price=" + price +
                '}';
    }
}
