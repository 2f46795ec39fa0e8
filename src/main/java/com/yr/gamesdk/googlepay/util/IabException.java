/*
 * Exception that carries a BillingResult: the constructors taking an int and a message wrap them
 * in a new BillingResult, the exception message comes from result.getMessage(), and getResult
 * returns the wrapped result.
 */
package com.yr.gamesdk.googlepay.util;

public class IabException extends Exception {
    BillingResult mResult;

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new BillingResult(response, message), cause);
    }

    public IabException(BillingResult result) {
        this(result, null);
    }

    public IabException(BillingResult result, Exception cause) {
        super(result.getMessage(), cause);
        mResult = result;
    }

    public BillingResult getResult() {
        return mResult;
    }
}
