/*
 * Callback that the integrating app implements to receive payment results.
 */
package com.yr.gamesdk.imp;

import com.yr.gamesdk.bean.PayResult;

/**
 * 支付结果回调，由接入方实现
 */
public interface GameSDKPayListener {

    void onPay(PayResult payResult);

    enum PayStatus {
        SUCCEED,
        FAILURE
    }
}
