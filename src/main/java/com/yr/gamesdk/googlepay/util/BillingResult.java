/*
 * Immutable pair of a billing response code and a message. Code 0 is the only success, so every
 * helper code, all of them negative, counts as a failure.
 */
package com.yr.gamesdk.googlepay.util;

/**
 * 谷歌支付操作的结果：响应码（0为成功）和说明
 */
public class BillingResult {
    private final int response;
    private final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == BillingClientHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        // Shows the raw code, the only way to see it from outside.
        return "BillingResult{response=" + response + ", message='" + message + "'}";
    }
}
