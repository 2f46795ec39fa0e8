/*
 * Static helpers used around a Google Play purchase. createHttpParamsJson turns a completed
 * Purchase, plus the caller's user id, CP order id and ext, into a signed JSON request body.
 * getPrice looks up the purchased SKU's details through the billing service and delivers them to a
 * Handler. jumpTopupHelp hands the order off to a separate top-up activity when the SDK manager's
 * flag allows it, and payEventToAF reports a finished order to AppsFlyer as a purchase event. The
 * methods share no state; each reads its configuration from the GameSDKConfig or YRGameSDKManager
 * singletons.
 */
package com.yr.gamesdk.utils.payutils;

import app.http.HttpRequest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Base64;

import app.keyed.RequestParams;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.yr.gamesdk.bean.JumpTopUpModel;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.googlepay.util.BillingClientHelper;
import com.yr.gamesdk.googlepay.util.GoogleBillingInventory;
import com.yr.gamesdk.googlepay.util.Purchase;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.ParamSigner;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import storage.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * google支付的一些功能性方法类，主要的功能方法是生成发送请求的json字符串
 */
public class GoogleOrderUtils {


    /**
     * info and its original JSON must be non-null. Every field is put before ParamSigner.sign and
     * HttpRequest.addSign run, and the result of both is what gets serialized.
     */
    public static String createHttpParamsJson(String uid, String cpOrderId, String ext, Purchase info) {

        SDKLoggerUtil.getLogger().e("Google支付回调成功，生成json请求体");
        RequestParams params = new RequestParams();
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("type", 1);
        params.put("cpOrderId", cpOrderId);
        params.put("uid", uid);
        params.put("channelId", GameSDKConfig.getInstance().getChannelId());
        String originalJson = info.getOriginalJson();
        // Base64.DEFAULT wraps output every 76 characters and ends it with a newline, so trim and
        // replace remove these breaks and send the receipt as one unbroken string.
        String base64OriginalJson = new String(Base64.encode(originalJson.getBytes(), Base64.DEFAULT));
        if (base64OriginalJson.contains("\n")) {
            base64OriginalJson = base64OriginalJson.trim().replace("\n", "");
        }
        params.put("receiptData", base64OriginalJson);
        params.put("signature", info.getSignature());
        params.put("ext", ext);
        params = ParamSigner.sign(params);
        HttpRequest.addSign(params);
        return params.toJson().toJSONString();
    }

    /**
     * Does nothing when the SKU or the developer payload is empty, or when the billing service is
     * not connected. Otherwise each detail entry matching the SKU is sent to handler as
     * Message.obj, a GoogleBillingInventory that carries the purchase's payload.
     */
    public static void getPrice(BillingClientHelper helper, String type, final Handler handler, Purchase
            purchase) {
        if (Utility.isNullOrEmpty(purchase.getSku()) || Utility.isNullOrEmpty(purchase.getDeveloperPayload())) {
            return;
        }

        final ArrayList<String> skuList = new ArrayList<>();
        skuList.add(purchase.getSku());
        IInAppBillingService mService = helper.getService();
        if (null == mService) {
            return;
        }
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        try {
            // Calls version 3 of the In-app Billing AIDL; type selects the product category passed
            // in by the caller. A RemoteException ends the lookup with only a printed stack trace.
            Bundle skuDetails = mService.getSkuDetails(3, ContextUtil.getApplicationContext().getPackageName(),
                    type, querySkus);
            ArrayList<String> detailsList = skuDetails.getStringArrayList("DETAILS_LIST");

            if (null != detailsList) {
                for (String string : detailsList) {
                    GoogleBillingInventory mGoogleBillingInventory;
                    try {
                        // An entry that fails to parse is skipped, and the remaining entries are
                        // still checked.
                        mGoogleBillingInventory = new GoogleBillingInventory(string);
                        // skuList holds a single SKU, so each matching entry sends exactly one
                        // message before break.
                        for (int i = 0; i < skuList.size(); i++) {
                            if (skuList.get(i).equals(mGoogleBillingInventory.getSku())) {
                                Message msg = new Message();
                                mGoogleBillingInventory.setPayload(purchase.getDeveloperPayload());
                                msg.obj = mGoogleBillingInventory;
                                handler.sendMessage(msg);
                                break;
                            }
                        }
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }
            }
        } catch (RemoteException e) {

            e.printStackTrace();
        }
    }

    /**
     * Returns false without doing anything unless getCurrentGooglePayIsMormal() returns 1.
     * Otherwise it builds the hand-off model and returns true once
     * UniqueIdentifierUtil.jumpTopUpHelp has been called.
     */
    public static boolean jumpTopupHelp(final Activity mActivity, final String productID, String orderID,
                                        final String callbackInfo, int purchaseType) {
        if (YRGameSDKManager.getInstance().getCurrentGooglePayIsMormal() != 1) {
            return false;
        }
        JumpTopUpModel model = new JumpTopUpModel();
        model.setAppId(GameSDKConfig.getInstance().getAppId());
        String currentUserId = UserPrefs.getUserId();
        // A missing user id is sent as an empty string rather than null.
        model.setUserId(Utility.isNullOrEmpty(currentUserId) ? "" : currentUserId);
        model.setExt(callbackInfo);
        model.setOrderID(orderID);
        model.setProductID(productID);
        model.setPurchaseType(purchaseType);
        model.setAppKey(GameSDKConfig.getInstance().getAppKey());
        // The target activity is named by class and package strings, with the package taken from
        // the SDK manager.
        model.setTopUpCls("com.yr.recharge.ui.RechareActivity");
        model.setTopUpPkg(YRGameSDKManager.getInstance().getPackageName());
        SDKLoggerUtil.getLogger().e("begin jump to top up help app");
        UniqueIdentifierUtil.jumpTopUpHelp(mActivity, model);
        return true;
    }

    /**
     * responseOrder must be non-null. Price and currency are passed on as returned, while a
     * missing Google order id becomes an empty content id.
     */
    public static void payEventToAF(OrderJson responseOrder) {
        SDKLoggerUtil.getLogger().e("进行打点操作：googlePayID=" + responseOrder.getGooglePayOrderID() + "--Price=" +
                responseOrder.getPrice() + "--currency=" + responseOrder.getCurrency());
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_revenue", responseOrder.getPrice());
        eventValue.put("af_content_type", "category_a");
        eventValue.put("af_content_id", Utility.isNullOrEmpty(responseOrder.getGooglePayOrderID()) ? "" :
                responseOrder.getGooglePayOrderID());
        eventValue.put("af_currency", responseOrder.getCurrency());
        // Sent under AppsFlyer's standard af_purchase event name, with its af_revenue and
        // af_currency keys, which AppsFlyer reads for revenue reporting.
        AppsFlyerLib.getInstance().trackEvent(ContextUtil.getApplicationContext(), "af_purchase",
                eventValue);
    }
}
