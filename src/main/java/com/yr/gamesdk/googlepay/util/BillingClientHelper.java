/*
 * Works with Google Play's In-app Billing v3 service for one app. startSetup binds the service and
 * records whether in-app items are supported, and every other call needs the bound service from
 * that step. Inventory queries and consumes run one at a time on a single background thread, and
 * their results are handed to the main thread. A purchase opens Play's screen from an activity and
 * finishes when that activity passes its result to handleActivityResult. Every purchase, queried
 * or new, is accepted only when its RSA signature verifies; asyncOperations counts unfinished
 * work, and dispose unbinds the service and stops the thread for good.
 */
package com.yr.gamesdk.googlepay.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

import encoding.Base64Utils;

/**
 * 谷歌应用内支付（In-app Billing v3）帮助类：绑定Google Play的支付服务，查询已购买的商品，
 * 发起购买，校验订单签名，消耗商品。查询和消耗在后台线程执行，结果回到主线程。
 */
public class BillingClientHelper {
    private static final String TAG = "BillingClientHelper";

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /**
     * Codes as the service returns them; BillingResult treats only 0 as success.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // 帮助类自己的错误码
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Every service call passes this version, so the device's billing service must support version
     * 3.
     */
    private static final int API_VERSION = 3;
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context context;
    private final String base64PublicKey;
    /**
     * Async results are posted here, so their listeners always run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker runs queries and consumes in the order they were requested; after dispose shuts
     * it down, new tasks are rejected with RejectedExecutionException.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set by onServiceConnected and cleared on disconnect or dispose; the methods that call it
     * need a finished startSetup first, or they fail with a NullPointerException.
     */
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    private boolean debugLog = true;
    /**
     * True only after isBillingSupported answered 0 for in-app items.
     */
    private boolean setupDone;
    /**
     * Operations not finished yet: a purchase flow counts until its activity result arrives.
     */
    private int asyncOperations;

    /**
     * State of the one running purchase flow; launching another purchase before the first result
     * arrives replaces it.
     */
    private int purchaseRequestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /**
     * base64PublicKey is the app's Google Play licence key (X.509, Base64); every purchase must be
     * signed for it.
     */
    public BillingClientHelper(Context context, String base64PublicKey) {
        // Only the application context is kept, so the binding does not hold on to the activity
        // passed in.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void logDebug(String msg) {
        if (debugLog) {
            SDKLoggerUtil.getLogger().d(TAG, msg);
        }
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public boolean isAsyncInProgress() {
        return asyncOperations > 0;
    }

    public IInAppBillingService getService() {
        return service;
    }

    /**
     * Binds Google Play's billing service and checks that it supports in-app items.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Android calls this connection on the main thread; with BIND_AUTO_CREATE it can call
        // onServiceConnected again after the service restarts, and the listener then hears again.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onIabSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable."));
                    return;
                }
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    // Any non-zero code leaves setupDone false and is passed on as the result's
                    // code.
                    setupDone = response == BILLING_RESPONSE_RESULT_OK;
                    listener.onIabSetupFinished(new BillingResult(response, setupDone ? "Setup successful." : "In-app billing is not supported."));
                } catch (RemoteException e) {
                    listener.onIabSetupFinished(new BillingResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Android 5 and later reject implicit service intents, so the package is named explicitly.
        intent.setPackage("com.android.vending");
        logDebug("Starting in-app billing setup.");
        // When binding fails no callback will ever come, so the connection is dropped and the
        // listener is told at once.
        if (!context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            serviceConnection = null;
            listener.onIabSetupFinished(new BillingResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        if (serviceConnection != null) {
            // Unbinds only a connection that was bound; a failed bind has already set it to null.
            context.unbindService(serviceConnection);
            serviceConnection = null;
        }
        service = null;
        setupDone = false;
        purchaseListener = null;
        // shutdown lets tasks already queued finish, and their results are still posted to their
        // listeners.
        executor.shutdown();
    }

    /**
     * Owned in-app purchases whose signature verifies, and with querySkuDetails their products'
     * details.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        // Raised on the caller's thread and lowered on the main thread just before the listener
        // runs, so isAsyncInProgress stays true until the result is delivered.
        asyncOperations++;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                BillingResult result;
                try {
                    // On an exception the listener still gets the inventory, which may hold
                    // purchases added before the failure.
                    result = queryPurchases(inventory, querySkuDetails);
                } catch (RemoteException e) {
                    result = new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final BillingResult finalResult = result;
                final Inventory finalInventory = inventory;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        asyncOperations--;
                        listener.onQueryInventoryFinished(finalResult, finalInventory);
                    }
                });
            }
        });
    }

    private BillingResult queryPurchases(Inventory inventory, boolean querySkuDetails) throws RemoteException, JSONException {
        Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
        // Bundle.getInt returns 0 when RESPONSE_CODE is absent, so a missing code counts as
        // success.
        int response = owned.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new BillingResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        ArrayList<String> skus = new ArrayList<>();
        // The two lists run in parallel: the signature at index i belongs to the purchase data at
        // index i.
        for (int i = 0; i < dataList.size(); i++) {
            // A purchase that fails verification is left out of the inventory, but the query
            // itself still succeeds.
            if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                Purchase purchase = new Purchase(ITEM_TYPE_INAPP, dataList.get(i), signatureList.get(i));
                inventory.addPurchase(purchase);
                skus.add(purchase.getSku());
            } else {
                logDebug("Purchase signature verification failed, not added: " + dataList.get(i));
            }
        }
        // Details are requested only for the SKUs of verified purchases, and the call is skipped
        // when there are none.
        if (querySkuDetails && !skus.isEmpty()) {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skus);
            Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
            ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
            if (detailsList != null) {
                for (String json : detailsList) {
                    // A details entry that is not valid JSON throws JSONException, which turns the
                    // whole query into IABHELPER_BAD_RESPONSE.
                    inventory.addSkuDetails(new GoogleBillingInventory(json));
                }
            }
        }
        return new BillingResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, payload);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String payload) {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener, payload);
    }

    /**
     * Opens Google Play's purchase screen; its answer comes back through handleActivityResult.
     */
    private void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String payload) {
        BillingResult failure;
        try {
            // No state is set before this call, so a RemoteException here leaves the counter and
            // the listener as they were.
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, payload);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                purchaseRequestCode = requestCode;
                purchasingItemType = itemType;
                purchaseListener = listener;
                // From here the flow counts as running until handleActivityResult takes its
                // result.
                asyncOperations++;
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            // A non-zero code from the service reaches the listener unchanged.
            failure = new BillingResult(response, "Unable to buy item " + sku);
        } catch (IntentSender.SendIntentException e) {
            // Takes back the count and the listener set just before the launch failed, so
            // handleActivityResult ignores any stray result.
            asyncOperations--;
            purchaseListener = null;
            failure = new BillingResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Every failure reaches the listener synchronously, with a null purchase.
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Returns false for a request code that is not the running purchase flow's. A purchase is a
     * success only when its signature verifies against the public key.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaves results for other request codes, or results that arrive when no purchase is
        // running, to the caller.
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before the listener runs, so the callback can start a new purchase without its
        // listener being wiped, and a repeated result returns false.
        purchaseListener = null;
        asyncOperations--;
        if (data == null) {
            listener.onIabPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing code defaults to 0, so only an explicit non-zero code counts as an error from
        // the service.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (resultCode != Activity.RESULT_OK) {
            // RESULT_CANCELED becomes USER_CANCELED, and any other activity result that is not
            // RESULT_OK becomes IABHELPER_UNKNOWN_PURCHASE_RESPONSE.
            listener.onIabPurchaseFinished(new BillingResult(resultCode == Activity.RESULT_CANCELED
                    ? BILLING_RESPONSE_RESULT_USER_CANCELED : IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Purchase not completed."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK || purchaseData == null || signature == null) {
            // Code 0 with missing data or a missing signature becomes IABHELPER_BAD_RESPONSE; a
            // non-zero code is kept as given.
            listener.onIabPurchaseFinished(new BillingResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                    "Problem purchasing item."), null);
        } else if (!verifyPurchase(purchaseData, signature)) {
            listener.onIabPurchaseFinished(new BillingResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
        } else {
            try {
                // The item type is the one recorded at launch, because only the data and the
                // signature are read from the Intent.
                Purchase purchase = new Purchase(purchasingItemType, purchaseData, signature);
                listener.onIabPurchaseFinished(new BillingResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new BillingResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        asyncOperations++;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                // Purchase stores an empty string when purchaseToken is absent, so this case fails
                // without calling the service.
                if (purchase.getToken().isEmpty()) {
                    result = new BillingResult(IABHELPER_MISSING_TOKEN, "Purchase has no token.");
                } else {
                    try {
                        int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                        result = new BillingResult(response, response == BILLING_RESPONSE_RESULT_OK
                                ? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
                    } catch (RemoteException e) {
                        result = new BillingResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                    }
                }
                final BillingResult finalResult = result;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        asyncOperations--;
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        });
    }

    /**
     * SHA1withRSA over the purchase JSON, checked with the app's public key.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            // The key is decoded on every call; a malformed key, bad Base64 or null input throws
            // here and ends as false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Utils.decode(base64PublicKey)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers the exact bytes of the JSON text, so the data must be passed
            // exactly as it was received.
            verifier.update(signedData.getBytes("UTF-8"));
            return verifier.verify(Base64Utils.decode(signature));
        } catch (Exception e) {
            SDKLoggerUtil.getLogger().e(TAG, "purchase signature check failed:" + e);
            return false;
        }
    }
}
