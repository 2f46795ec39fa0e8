/*
 * Handles Google Play billing callbacks for the SDK: a finished purchase, a finished inventory
 * query and a finished consume. On a successful purchase whose payload verifies, it fills the
 * cached order found by developer payload with the Google order ID, time and request JSON, sends
 * it to the server through GooglePurchaseUtil, and may start consuming the item. A failed purchase
 * instead re-queries inventory on the UI thread. The query callback consumes verified purchases
 * that carry a non-empty token, and each consume callback rebuilds and sends the order JSON only
 * when the cached order still lacks it. All three read shared state from the GooglePurchaseUtil
 * singleton (mHelper, mActivity, iapHandler) and from OrderCache.
 */
package com.yr.gamesdk.utils.payutils.imp;

import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.googlepay.util.BillingClientHelper;
import com.yr.gamesdk.googlepay.util.BillingResult;
import com.yr.gamesdk.googlepay.util.Inventory;
import com.yr.gamesdk.googlepay.util.Purchase;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.payutils.GoogleOrderUtils;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import storage.OrderCache;

public class GooglePurchaseListener {
    private static final String TAG = GooglePurchaseUtil.class.getSimpleName();
    private static GooglePurchaseListener instance;
    private BillingClientHelper.OnConsumeFinishedListener onConsumeFinishedListener = null;
    private BillingClientHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = null;
    private BillingClientHelper.OnIabPurchaseFinishedListener onIabPurchaseFinishedListener = null;

    /**
     * Double-checked creation: the lock is taken only while no instance exists, and the second
     * null test inside it stops two threads that both saw null from each building an instance.
     */
    public static GooglePurchaseListener getInstance() {
        if (instance == null) {
            synchronized (GooglePurchaseListener.class) {
                if (instance == null) {
                    instance = new GooglePurchaseListener();
                }
            }
        }
        return instance;
    }

    /**
     * Each call builds a new listener and stores it in the field, replacing the one from the
     * previous call; callers pass the returned object straight to mHelper.consumeAsync.
     */
    public BillingClientHelper.OnConsumeFinishedListener getOnConsumeFinishedListener() {
        onConsumeFinishedListener = new BillingClientHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, BillingResult result) {
                saveLog("Consumption finished. result: " + result);
                // 如果我们尚未释放域，则忽略采购回叫
                if (GooglePurchaseUtil.getInstance().mHelper == null) {
                    saveLog("GooglePurchaseUtil.getInstance().mHelper is null");
                    return;
                }
                if (result.isSuccess()) {
                    //消耗物品后，必要时给服务器发送订单数据
                    saveLog("Consumption successful.");
                    //检测本地预加载信息的订单是否存在

                    OrderJson orderJson = OrderCache.getInstance().findOrder(purchase.getDeveloperPayload());
                    // The cached order is looked up by the purchase's developer payload; a miss,
                    // or an entry whose getOnlyCpOrderID differs from the payload, is only logged
                    // and nothing is sent.
                    if (orderJson != null) {
                        //检查预加载的是不是该订单，如果是那么就给其生成对应的json串
                        if (purchase.getDeveloperPayload().equals(orderJson.getOnlyCpOrderID())) {
                            //检查是否有json体，如有则直接忽略，如果没有，则需要重新生成
                            if (Utility.isNullOrEmpty(orderJson.getOrderDataJson())) {
                                saveLog("商品消耗完成，但是检索查到了有本地的预加载订单，并且没有json休，将重新生成orderData");
                                // Mirrors the success branch of onIabPurchaseFinished, but runs
                                // only when the cached order has no JSON yet, so an order the
                                // purchase callback already sent is not sent again from here.
                                GoogleOrderUtils.getPrice(GooglePurchaseUtil.getInstance().mHelper, purchase.getItemType(), GooglePurchaseUtil.getInstance().iapHandler, purchase);
                                orderJson.setCreateTime(System.currentTimeMillis());
                                orderJson.setGooglePayOrderID(purchase.getOrderId());
                                orderJson.setOrderDataJson(GoogleOrderUtils.createHttpParamsJson(orderJson.getUserID(), orderJson.getCpOrderID(), orderJson.getExt(), purchase));
                                OrderCache.getInstance().addOrder(orderJson);
                                GooglePurchaseUtil.getInstance().handleCallServerGooglePayData(orderJson.getOnlyCpOrderID(), orderJson.getOrderDataJson());
                            } else {
                                saveLog("商品消耗完成，检索查到了有本地的预加载订单,但是json体不为空，无需生成，直接忽略即可!!!");
                            }
                        } else {
                            saveLog("商品消耗完成，但是本地没有该订单信息的预加载单getOrderId:" + purchase.getOrderId() + "---payload=" + purchase.getDeveloperPayload());
                        }
                    } else {
                        saveLog("商品消耗完成，但是本地没有该订单信息的预加载单getOrderId:" + purchase.getOrderId() + "---payload=" + purchase.getDeveloperPayload());
                    }
                } else {
                    saveLog("Error while consuming: " + result);
                }
                saveLog("End consumption flow.");
            }
        };
        return onConsumeFinishedListener;
    }

    /**
     * Same build-and-replace pattern as the consume getter; the returned listener handles the end
     * of a purchase flow.
     */
    public BillingClientHelper.OnIabPurchaseFinishedListener getOnIabPurchaseFinishedListener() {
        onIabPurchaseFinishedListener = new BillingClientHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
                saveLog("onIabPurchaseFinished  result: " + result);
                // 如果我们尚未释放域，则忽略购买回调
                if (GooglePurchaseUtil.getInstance().mHelper == null) {
                    saveLog("GooglePurchaseUtil.getInstance().mHelper is null");
                    return;
                }
                // 购买失败时，重新查询库存
                if (result.isFailure()) {
                    saveLog("OnIabPurchaseFinishedListener result.isFailure purchasing: " + result + "----purchase:" + (purchase == null ? "null" : purchase.toString()));
                    // The re-query runs on the activity's UI thread; if mActivity is null the
                    // failure is only logged and no re-query happens.
                    if (GooglePurchaseUtil.getInstance().mActivity != null) {
                        GooglePurchaseUtil.getInstance().mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveLog("OnIabPurchaseFinishedListener result.isFailure purchasing begin queryInventoryAsync");
                                // The fresh query listener receives the results, so any purchases
                                // still held in the inventory are handled by
                                // onQueryInventoryFinished.
                                GooglePurchaseUtil.getInstance().mHelper.queryInventoryAsync(GooglePurchaseUtil.getInstance().canMakePayMent(), getQueryInventoryFinishedListener());
                            }
                        });
                    }
                } else if (!GooglePurchaseUtil.getInstance().verifyDeveloperPayload(purchase)) {
                    //第一步,验证支付订单是可不可靠，如果结果不匹配我们认为这个支付是不可靠的。
                    saveLog(GooglePurchaseUtil.getInstance().mActivity.getResources().getString(R.string.yr_sdk_google_pay_purchase_failure_verify));
                } else if (result.isSuccess()) {
                    saveLog("购买成功.");
                    // getPrice runs before the cache lookup, whether or not a cached order is
                    // found.
                    GoogleOrderUtils.getPrice(GooglePurchaseUtil.getInstance().mHelper, purchase.getItemType(), GooglePurchaseUtil.getInstance().iapHandler, purchase);
                    //检查当前支付的订单是否有本地配置的预加载单，有的话则调用接口将订单信息发送到服务器
                    OrderJson orderJson = OrderCache.getInstance().findOrder(purchase.getDeveloperPayload());
                    // With no cached order matched by the payload, nothing is sent to the server,
                    // but the consume step below still runs.
                    if (orderJson != null) {
                        orderJson.setCreateTime(System.currentTimeMillis());
                        orderJson.setGooglePayOrderID(purchase.getOrderId());
                        orderJson.setOrderDataJson(GoogleOrderUtils.createHttpParamsJson(orderJson.getUserID(), orderJson.getCpOrderID(), orderJson.getExt(), purchase));
                        OrderCache.getInstance().addOrder(orderJson);
                        saveLog("购买成功回调完后将" + orderJson.getGooglePayOrderID() + "此订单在进行更新替换一下");
                        GooglePurchaseUtil.getInstance().handleCallServerGooglePayData(orderJson.getOnlyCpOrderID(), orderJson.getOrderDataJson());
                    } else {
                        saveLog("保存好的预载信息是空的。");
                    }
                    saveLog("purchaseItemType=" + purchase.getItemType());
                    //（目前只针对一般商品进行消耗）
                    if (purchase.getItemType() == "inapp") {
                        saveLog("购买的普通商品是消耗品， 将执行消耗操作。");
                        // The consume result goes to a new consume listener; since the order JSON
                        // was just stored, that listener finds it non-empty and skips sending
                        // again.
                        GooglePurchaseUtil.getInstance().mHelper.consumeAsync(purchase, getOnConsumeFinishedListener());
                    }
                }
            }
        };
        return onIabPurchaseFinishedListener;
    }

    public BillingClientHelper.QueryInventoryFinishedListener getQueryInventoryFinishedListener() {
        queryInventoryFinishedListener = new BillingClientHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
                saveInfoLog("查询操作完成");
                // 是否查询失败;
                if (result.isFailure()) {
                    saveLog(GooglePurchaseUtil.getInstance().mActivity.getResources().getString(R.string.yr_google_pay_query_inventory) + result);
                    return;
                }
                saveInfoLog("查询成功！");
                // 消耗查询到的未消耗商品
                for (Purchase vip : inventory.getAllPurchases()) {
                    SDKLoggerUtil.getLogger().e(vip.getOrderId() + "Purchase ItemType:" + vip.getItemType());
                    //如果检查验证通过了，那么继续操作
                    if (GooglePurchaseUtil.getInstance().verifyDeveloperPayload(vip)) {
                        if (vip.getItemType() == "inapp") {
                            String purchaseToken = vip.getToken();
                            //检查是否是未消耗的。
                            if (!Utility.isNullOrEmpty(purchaseToken) && vip.getItemType() == "inapp") {
                                saveLog("检索到" + vip.getDeveloperPayload() + "该商品属于未消耗商品");
                                // The purchase is fetched again from the inventory by its token
                                // before consuming, and the consume listener then sends order data
                                // if the cache lacks it.
                                GooglePurchaseUtil.getInstance().mHelper.consumeAsync(inventory.getPurchase(purchaseToken), getOnConsumeFinishedListener());
                            }
                        }
                    }
                }
                // Runs once per successful query, after the loop has issued its consume requests.
                GooglePurchaseUtil.getInstance().handleExamineIsNeedReplacementOrder();
                saveInfoLog("查询完成; 接下来可以操作UI线程了..");

            }
        };
        return queryInventoryFinishedListener;
    }

    /**
     * Both log helpers write under TAG, errors at the logger's e level and progress messages at i.
     */
    public void saveLog(String log) {
        SDKLoggerUtil.getLogger().e(TAG, log);
    }

    public void saveInfoLog(String log) {
        SDKLoggerUtil.getLogger().i(TAG, log);
    }
}
