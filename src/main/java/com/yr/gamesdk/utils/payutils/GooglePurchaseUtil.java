/*
 * Runs Google Play in-app purchases for the SDK through one shared instance. initPurchaseData
 * posts init to the main thread, which builds a BillingClientHelper and starts its setup; on
 * success it sets iap_is_ok and queries existing purchases. buy caches an OrderJson under a unique
 * ID, sends that ID as the developer payload and launches a product or subscription flow; the host
 * must forward onActivityResult so the helper can finish the flow. Receipts go to the server
 * through handleCallServerGooglePayData, and onHttpResult removes the cached order once the server
 * accepts it. Orders still in OrderCache are re-sent by handleExamineIsNeedReplacementOrder, and
 * iapHandler fills in price and currency for cached orders.
 */
package com.yr.gamesdk.utils.payutils;

import app.http.RequestType;
import app.http.ResponseChecker;
import app.http.HttpRequest;
import app.callback.HttpCallback;
import app.keyed.RequestParams;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.bean.PayResult;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.googlepay.util.BillingClientHelper;
import com.yr.gamesdk.googlepay.util.BillingResult;
import com.yr.gamesdk.googlepay.util.Purchase;
import com.yr.gamesdk.googlepay.util.GoogleBillingInventory;
import com.yr.gamesdk.imp.GameSDKPayListener;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.payutils.imp.GooglePurchaseListener;

import storage.OrderCache;
import storage.UserPrefs;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：谷歌支付sdk调用类<br/>
 */

public class GooglePurchaseUtil implements HttpCallback {

    /**
     * Set true only inside the setup callback after a successful result, and reset to false at
     * every init, so buy refuses payment until setup has finished.
     */
    private boolean iap_is_ok;

    private static final String TAG = GooglePurchaseUtil.class.getSimpleName();
    /**
     * Created lazily by getInstance; every field below is shared by all callers.
     */
    private static GooglePurchaseUtil instance;
    /**
     * Set by init and used for toasts, string resources, HTTP dialogs and launching purchase
     * flows; it is null until init has run.
     */
    public Activity mActivity;

    /**
     * Created by init and set to null by onDestroy; buy and onActivityResult return early while it
     * is null.
     */
    public BillingClientHelper mHelper;  // 谷歌支付帮助类

    /**
     * Request code for one-time product flows; SUBS_REQUEST below is its subscription counterpart,
     * and both come back through onActivityResult to the helper.
     */
    static final int RC_REQUEST = 1001;

    static final int SUBS_REQUEST = 1002;

    /**
     * Cleared by init and set by buy to the product being purchased.
     */
    public String purchaseId = ""; // 当前产品ID

    String base64EncodedPublicKey; //   公钥

    /**
     * 正常购买
     */
    public static final int PRODUCT_TYPE = 1;

    /**
     * 订阅
     */
    public static final int SUBSCRIPTION_TYPE = 2;

    /**
     * Starts as the configured value, but buy replaces it with the cached order's unique ID and
     * verifyDeveloperPayload with the payload read back from a purchase.
     */
    public String payload = GameSDKConfig.getInstance().getAppLoadPacket();

    /**
     * 储存谷歌支付的数据
     */
    private String spParam = "YRGooglePayData";

    /**
     * 谷歌支付回调Listener的引用
     */
    GameSDKPayListener payListener;

    /**
     * Tags attached to HTTP requests so onHttpResult can tell receipt-verification responses from
     * replacement-order responses.
     */
    private static final String REQ_SERVER_GOOGLE_PAY_DATA = "CallServerGooglePayData";

    private static final String REQ_REPLACEMENT_ORDER = "ReplacementOrder";

    /**
     * Set true when init starts and false once buy passes the helper checks; nothing shown here
     * reads it.
     */
    private boolean initializing = false;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first creates
     * the singleton.
     */
    public Handler iapHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Only what 0 is handled, and its obj must be a GoogleBillingInventory, otherwise the
            // cast throws.
            switch (msg.what) {
                case 0: // 响应消息队列中的消息
                    GoogleBillingInventory mInventory = (GoogleBillingInventory) msg.obj;
                    if (mInventory != null) {
                        // 1.获取订单后取得订单ID
                        String order_ID = mInventory.getOrderId();

                        // Inventories without an order ID are ignored.
                        if (!Utility.isNullOrEmpty(order_ID)) {

                            // 2. 判断预存储中是否存在次订单
                            OrderJson order = OrderCache.getInstance().findOrder(order_ID);
                            // Only orders that buy already cached are updated; an unknown ID ends
                            // the handling here.
                            if (order == null) {
                                break;
                            }
                            // 3.如果有，则更新订单的货币种类和金额
                            saveLog(new StringBuilder("执行").append(order_ID).append("订单的价格更新").toString());
                            // Price arrives in micros: 4990000 becomes 4.99 after dividing by
                            // 1000000, and a zero price keeps whatever price the order already
                            // had.
                            double price = mInventory.getPriceMicros();
                            if (price != 0) {
                                //更新价格
                                order.setPrice(price / 1000000);
                            }
                            saveLog(mInventory.toString());
                            // Adding the same order again stores the updated currency and price in
                            // the cache.
                            order.setCurrency(mInventory.getCurrencyCode());
                            // 4.保存在缓存中
                            OrderCache.getInstance().addOrder(order);
                        }
                    }
                    break;
                default:
                    break;

            }
        }
    };

    private GooglePurchaseUtil() {
    }

    /**
     * 获取谷歌sdk操作的单例对象<br/>
     */
    public static GooglePurchaseUtil getInstance() {
        // Double-checked creation: the outer test avoids locking once the instance exists, and the
        // inner test keeps two threads from both creating one.
        if (instance == null) {
            synchronized (GooglePurchaseUtil.class) {
                if (instance == null) {
                    instance = new GooglePurchaseUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 谷歌购买的数据处理<br/>
     */
    @Override
    public void onHttpResult(String result, int code, String[] mark, String method) {


        // mark[0] is read as the request tag and mark[1] as the cached order's unique ID, matching
        // the two values given to setExtraParams.
        if (REQ_SERVER_GOOGLE_PAY_DATA.equals(mark[0])) {
            PayResult data = new PayResult();
            String order_seq = mark[1];

            // 1.通过订单ID获取预存中保存的订单数据
            OrderJson order = OrderCache.getInstance().findOrder(order_seq);
            // 验证有效性
            if (ResponseChecker.checkResponse(result, code, method)) {

                // The status is SUCCEED whenever the response passes the check, even if the body's
                // status is not "0" or cannot be parsed; only a "0" status fills in order ID,
                // currency and price.
                data.setPayStatus(GameSDKPayListener.PayStatus.SUCCEED);
                try {
                    JSONObject json = new JSONObject(result);
                    // 1.获取返回状态码
                    String status = json.getString("status");
                    // A status of "0" is treated as accepted, and the msg field becomes the order
                    // ID reported to the listener.
                    if (!Utility.isNullOrEmpty(status) && status.equals("0")) {
                        // 2.获取订单号
                        String orderID = json.getString("msg");
                        if (!Utility.isNullOrEmpty(orderID)) {
                            data.setOrderID(orderID);
                        }

                        if (order != null) {

                            if (!Utility.isNullOrEmpty(order.getCurrency())) {
                                data.setCurrency(order.getCurrency());
                            }
                            // 3.获取订单金额
                            data.setPrice(order.getPrice());

                            // Reports the purchase event and then drops the cached order, so a
                            // later replacement scan will not send it again.
                            GoogleOrderUtils.payEventToAF(order);

                            saveLog("删除原有预存记录:"+ order.getOnlyCpOrderID());
                            //5.删除预存数据
                            OrderCache.getInstance().removeOrder(order.getOnlyCpOrderID());

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {

                // On a failed response the cached order is kept, so
                // handleExamineIsNeedReplacementOrder can resend it on a later scan.
                data.setErrorInfo(mActivity.getString(R.string.yr_sdk_net_server_receives_the_failure));
                data.setPayStatus(GameSDKPayListener.PayStatus.FAILURE);
                if (order != null) {
                    SDKLoggerUtil.getLogger().e("服务器接收异常,有" + order_seq + "的订单信息 ，不做任何处理，等初始化进入检索时向服务器进行验证");
                }


            }
            // The listener hears every verification response once, whether it succeeded or failed.
            if (payListener != null) {
                payListener.onPay(data);
            }

        } else if (REQ_REPLACEMENT_ORDER.equals(mark[0])) {
            String order_seq = mark[1];
            // 1.通过订单ID获取预存中保存的订单数据
            OrderJson order = OrderCache.getInstance().findOrder(order_seq);
            // 验证有效性
            if (ResponseChecker.checkResponse(result, code, method)) {
                saveLog("补单成功");


                // On success the cached order is reported and removed; on failure it stays for the
                // next scan.
                if (order != null) {

                    GoogleOrderUtils.payEventToAF(order);
                    //5.删除预存数据
                    saveLog("补单成功删除补单数据:"+ order.getOnlyCpOrderID());
                    OrderCache.getInstance().removeOrder(order.getOnlyCpOrderID());

                }
            } else {
                saveLog("补单失败");
            }
            // Cleared after any replacement response, successful or not, which lets
            // handleExamineIsNeedReplacementOrder scan again.
            isExamine = false;
        }

    }

    /**
     * 初始化谷歌支付<br/>
     *
     * @param activity       支付弹出的界面对象
     * @param base64EncodedPublicKey 谷歌支付公钥
     * @param payListener    支付后回调的接口对象
     */
    private void init(Activity activity, String base64EncodedPublicKey, GameSDKPayListener payListener) {
        // Stored before the store check so buy can still show toasts when the store app is
        // missing.
        GooglePurchaseUtil.this.mActivity = activity;
        // Everything else, including payListener, is set only when this package is installed;
        // otherwise iap_is_ok keeps its previous value and mHelper is left as it was.
        boolean isExit = UniqueIdentifierUtil.checkPackageApp("com.android.vending");
        if (isExit) {
            //1. 传递回调接口对象
            this.payListener = payListener;
            iap_is_ok = false;
            initializing = true;
            //2. 保存公钥内容
            this.base64EncodedPublicKey = base64EncodedPublicKey;
            purchaseId = "";
            //3．创建 IABHelper
            saveInfoLog("创建IAB helper...");
            // An empty key throws here after the flags were reset, so iap_is_ok stays false and
            // buy refuses payments.
            if (TextUtils.isEmpty(base64EncodedPublicKey)) {
                throw new NullPointerException("A valid google publicKey must ");
            }

            mHelper = new BillingClientHelper(mActivity, this.base64EncodedPublicKey);

            //4.关闭调试日志
            mHelper.enableDebugLogging(false);

            saveInfoLog("Starting setup.");
            //5. 异步方式开启一个IAB的设置，完成后监听器会被调用。
            mHelper.startSetup(new BillingClientHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(BillingResult result) {
                    saveInfoLog("初化完成.");
                    //8.检查是否成功设置了
                    if (!result.isSuccess()) {
                        saveLog("Problem setting up in-app billing: " + result);
                        return;
                    }

                    //9.检查设置是否成功
                    if (result.isSuccess()) {
                        iap_is_ok = true;
                        saveInfoLog("初始化in-app biling成功");
                        //检查用户是否有已购买的物品
                        if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress()) {
                            // 通过异步方式获取订单。
                            saveInfoLog("queryInventoryAsync 查询我们已购买的物品");
                            mHelper.queryInventoryAsync(iap_is_ok, GooglePurchaseListener.getInstance().getQueryInventoryFinishedListener());
                        } else {
                            saveInfoLog("in-app biling成功后不能启动查询已购买的物品..setupDone:" + mHelper.isSetupDone() + "  asyncInProgress:" + mHelper.isAsyncInProgress());
                        }
                    }
                }
            });
        } else {
            saveLog("Please install Google store first");
        }
    }


    /**
     * 谷歌支付的支付操作<br/>
     * cp项目调用这个方法<br/>
     * <p>
     *  @param productID    要购买的产品的ID
     */
    public void buy(final String productID,final String orderID, final int pType) {
        // Same as the four-argument form with an empty ext.
        buy(productID,orderID,"",pType);
    }
    public void buy(final String productID,final String orderID,final String ext, final int pType) {

        // Posted to the main handler so toasts and the purchase flow start on the UI thread,
        // whatever thread calls buy.
        YRGameSDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean lestore = UniqueIdentifierUtil.checkPackageApp("com.android.vending");
                if (lestore) {
                    SuperTool.getInstance().setPayType(GameSDKConfig.ActivityResultType.GooglePay);

                    // When jumpTopupHelp returns true the purchase is handed off there and none of
                    // the steps below run.
                    if(GoogleOrderUtils.jumpTopupHelp(mActivity,productID,orderID,ext,pType)){
                        return;
                    }
                    // 判断是否可以支付
                    if (checkCanPayment()){
                        return;
                    }
                    //判断helper是否为空
                    if (null == mHelper) {
                        return;
                    }
                    // 其他的异步操作尚未完成
                    if (mHelper.isAsyncInProgress()) {
                        SDKLoggerUtil.getLogger().e("Can't start ,   because another async in progress.");
                        return;
                    }

                    // setup失败
                    if (!mHelper.isSetupDone()) {
                        saveLog("Illegal state for operation (launchPurchaseFlow ): IAB helper is not set up.");
                        return;
                    }
                    // 1.表示初始化完成
                    initializing = false;
                    // 2.记录要购买的产品ID
                    saveLog("googlePlay productID is: " + productID);
                    //3.判断iap_is_ok是否成功
                    if (iap_is_ok) {
                        saveLog("iap_is_ok");
                        purchaseId = productID;
                        OrderJson order = new OrderJson();
                        // The unique ID is the CP order ID, a dash and a GUID, so repeated buys
                        // for the same CP order get separate cache entries.
                        order.setOnlyCpOrderID(orderID +"-"+ UniqueIdentifierUtil.getGUID()); // 1.设置唯一订单ID
                        order.setCreateTime(System.currentTimeMillis()); //2.设置时间戳

                     /*给Cp传递ext字段 */
                        order.setExt(Utility.isNullOrEmpty(ext) ?  "" : ext);
                        order.setUserID(UserPrefs.getUserId()); //3.设置用户ID
                        order.setCpOrderID(orderID);// 3.设置Cp付费自定义订单编号
                        // Cached before the flow launches so a purchase whose result never arrives
                        // can still be found by the replacement scan.
                        OrderCache.getInstance().addOrder(order);
                        // The payload sent with the purchase is this unique ID, which links the
                        // returned purchase back to the cached order.
                        payload = order.getOnlyCpOrderID();


                        // A pType other than PRODUCT_TYPE or SUBSCRIPTION_TYPE caches the order
                        // but launches no flow.
                        if (pType == GooglePurchaseUtil.PRODUCT_TYPE) {
                            //4.普通购买
                            mHelper.launchPurchaseFlow(mActivity,purchaseId,RC_REQUEST,
                                    GooglePurchaseListener.getInstance().getOnIabPurchaseFinishedListener(),payload);

                        } else if (pType == GooglePurchaseUtil.SUBSCRIPTION_TYPE) {

                            mHelper.launchSubscriptionPurchaseFlow(mActivity,purchaseId,SUBS_REQUEST,
                                    GooglePurchaseListener.getInstance().getOnIabPurchaseFinishedListener(),payload);
                        }

                    } else {
                        saveLog("iap_is_not_ok");
                        Toast.makeText(mActivity, "Google Play init failed,You can't pay now," + "Make sure your area support Google Play or restart game again!", 0).show();
                    }

                } else {
                    saveLog("Please install Google store first");
                    Toast.makeText(mActivity, "Please install Google store first", 0).show();
                }
            }
        });



    }

    /**
     * @return boolean
     * 是否能支付
     */
    public boolean canMakePayMent() {
        // Mirrors iap_is_ok, so it is false until setup succeeds.
        return iap_is_ok;
    }

    public void log(String msg) {
        Log.e(TAG, msg);
    }

    public void saveLog(String mgs) {
        SDKLoggerUtil.getLogger().e(TAG, mgs);
    }

    public void saveInfoLog(String msg) {
        SDKLoggerUtil.getLogger().i(TAG, msg);
    }

    /**
     * Must be called from the host activity's onActivityResult; without it the helper never
     * finishes the purchase flow.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mHelper == null) return;

        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            saveInfoLog("onActivityResult结果已被IABUtil处理.");
        }
    }

    public void onDestroy() {
        if (mHelper != null) {
            // After dispose the helper is dropped, and buy returns early until init runs again.
            mHelper.dispose();
            mHelper = null;

        }

    }

    // 是否正在向服务端请求补单
    private boolean isExamine;

    /**
     * 判断预存储中是否有 未获取到支付成功消息的订单！
     *
     * 并向服务端询问其状态
     */
    public void handleExamineIsNeedReplacementOrder() {
        // Skips the scan while a replacement request from an earlier scan still has no response.
        if(isExamine){
            return;
        }

        List<OrderJson> datas = OrderCache.getInstance().getOrders();


        if (datas != null && datas.size() > 0) {
            saveLog("有" + datas.size() + "条补单数据");
            for (OrderJson orderModel : datas) {

                // 不能直接进行补单，需要进行检测
                long createTime = orderModel.getCreateTime();
                long currentTime = System.currentTimeMillis();
                long diffTime = currentTime - createTime;

                SDKLoggerUtil.getLogger().i(TAG,"need replenishment id:%s",orderModel.getOnlyCpOrderID());
                SDKLoggerUtil.getLogger().i(TAG," order :currentTiem：%s-createTime：%s=%s",currentTime,createTime,diffTime);

                // 只处理72小时内的订单
                if (diffTime <= 72 * 60 * 60 * 1000) {

                    RequestParams params = new RequestParams();
                    // 补单的时候需要订单信息
                    if(Utility.isNullOrEmpty(orderModel.getOrderDataJson())){
                        saveLog("检索到" + orderModel.getOnlyCpOrderID() + "为漏单数据，但 json 体是空的！");
                        continue;
                    }
                    saveLog("开始向服务端发送请求处理" + orderModel.getOnlyCpOrderID() + "漏单数据！");

                    params.put(orderModel.getOrderDataJson());

                    // Each qualifying order sends its own request, and the flag is cleared by the
                    // first replacement response that arrives.
                    isExamine = true;
                    HttpRequest.create().setExtraParams(REQ_REPLACEMENT_ORDER, orderModel.getOnlyCpOrderID()).showDialog(mActivity, false).postWithParams(RequestType.POST, params, this);
                }
            }
        } else {
            saveLog("没有漏单数据");
        }

    }

    /**
     * 向服务端发送谷歌购买凭证进行校验
     *
     * @param result 预存订单的唯一ID
     * @param packageJson 发送给服务端的数据
     */
    public void handleCallServerGooglePayData(String result, String packageJson) {

        saveLog("google 够买完成 数据处理OK开始向服务端发送凭证校正。");
        RequestParams params = new RequestParams();
        params.put(packageJson);
        // The unique order ID travels as the second extra param so onHttpResult can find and
        // remove the cached order.
        HttpRequest.create().setExtraParams(REQ_SERVER_GOOGLE_PAY_DATA, result).showDialog(mActivity, false).postWithParams(RequestType.POST, params, this);

    }


    public boolean verifyDeveloperPayload(Purchase p) {

        // Overwrites the shared payload with the one returned by the purchase and returns true for
        // every purchase.
        payload = p.getDeveloperPayload();

        saveInfoLog("payload:"+payload+"-----"+"p.getDeveloperPayload(): "+p.getDeveloperPayload());
        return true;
    }

    /**
     * 检查是否可以支付<br/>
     * @return 不能支付时返回true
     */

    private boolean checkCanPayment() {
        // Shows the init-failed toast as a side effect; the result is true when paying is not
        // possible.
        if (!canMakePayMent()) {
            SDKLoggerUtil.getLogger().e("pay init is fail ,not launch pay view");
            saveLog("iap_is_not_ok");
            Toast.makeText(mActivity, "Google Play init failed,You can't pay now," + "Make sure your area support Google Play or restart game again!", 0).show();
            return true;
        }
        return false;
    }

    /*
    * 初始化google购买 sdk
    * */
    public void initPurchaseData (final Activity activity, final String publicKey , final GameSDKPayListener payListener){

        // Posted to the main handler so the helper is created and setup starts on the UI thread.
        YRGameSDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                init(activity,publicKey,payListener);
            }
        });

    }


}
