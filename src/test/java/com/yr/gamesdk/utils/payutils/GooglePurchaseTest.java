/*
 * Runs Google Play purchases through the SDK, with the Play Store package installed and
 * BillingServiceStandIn bound to its billing action, counting every inventory query. unity.Pay
 * caches an order in OrderCache and launches the buy intent. The result comes back through
 * onActivityResult with request code 1001. A purchase signed with the configured key is then sent
 * to /pay, consumed, and reported through the listener and as an AppsFlyer purchase event. Tests
 * also cover wrong signatures, unpaid items, missing billing or store, no network, purchases found
 * at the next start and the resending of cached orders.
 */
package com.yr.gamesdk.utils.payutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.android.vending.billing.BillingServiceStandIn;
import com.appsflyer.AppsFlyerLib;
import com.sdk.SdkTestCase;
import com.sdk.unity;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.OrderJson;
import com.yr.gamesdk.bean.PayResult;
import com.yr.gamesdk.googlepay.util.Purchase;
import com.yr.gamesdk.imp.GameSDKPayListener.PayStatus;
import com.yr.gamesdk.manager.YRGameSDKManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import storage.OrderCache;
import storage.UserPrefs;

public class GooglePurchaseTest extends SdkTestCase {
    /**
     * Counts getPurchases calls so that awaitQueries knows when a setup or an inventory check has
     * gone through.
     */
    private final AtomicInteger queries = new AtomicInteger();
    private final List<PayResult> results = new ArrayList<>();
    /**
     * The billing service that the app binds to; a new one is created before every test.
     */
    private BillingServiceStandIn store;

    @Before
    public void installPlayStore() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = BillingServiceStandIn.PLAY_STORE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(playStore);
        // The subclass only counts each query before passing it on.
        store = new BillingServiceStandIn(app) {
            @Override
            public synchronized Bundle getPurchases(int version, String pkg, String type, String token) {
                queries.incrementAndGet();
                return super.getPurchases(version, pkg, type, token);
            }
        };
        // One in-app product priced at 990000 micro-units of USD, which the pay result later reads
        // as 0.99.
        store.addProduct("gem_01", "inapp", 990000, "USD", "Gems");
        // Binding the billing intent for the Play Store package now reaches this store object.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingServiceStandIn.BIND_ACTION).setPackage(BillingServiceStandIn.PLAY_STORE_PACKAGE),
                new ComponentName(BillingServiceStandIn.PLAY_STORE_PACKAGE, "Billing"), store);
    }

    private void awaitQueries(int count) {
        // Waits until at least count queries have run and the helper has no async operation in
        // progress, so the next step doesn't collide with one.
        idleUntil(() -> queries.get() >= count && !GooglePurchaseUtil.getInstance().mHelper.isAsyncInProgress());
    }

    /** Unity Init, billing set up again with this key and listener, then a guest login. */
    private void startAndLogIn(String publicKey) {
        unityInit();
        idleUntil(() -> YRGameSDKManager.getInstance().isSdkInitialized());
        // Init sets billing up and queries once. initPurchaseData sets it up again with this
        // test's key and listener, which makes the second query.
        awaitQueries(1);
        GooglePurchaseUtil.getInstance().initPurchaseData(activity, publicKey, results::add);
        awaitQueries(2);
        int messages = unityMessageCount();
        click(showingDialogWith(R.id.yr_sdk_tv_tourist_login), R.id.yr_sdk_tv_tourist_login);
        idleUntil(() -> unityMessageCount() > messages);
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // The Base64 form of this key pair's public key is what the helper checks purchase
        // signatures against.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private void payAndComplete(String orderId) {
        // Pay's fifth argument is the game's order id. The order must already be cached with that
        // id before Play's answer comes back.
        unity.Pay("1", "gem_01", "Gems", "", orderId, "", "");
        idleUntil(() -> store.getLastPurchaseResult() != null);
        assertTrue(OrderCache.getInstance().getOrders().stream().anyMatch(o -> orderId.equals(o.getCpOrderID())));
        // Replays Play's purchase screen returning OK with the store's last purchase data.
        shadowOf(activity).callOnActivityResult(1001, Activity.RESULT_OK, store.getLastPurchaseResult());
    }

    private int owned() {
        // Counts the items still owned in the store; 0 means the purchase was consumed.
        return store.getPurchases(3, activity.getPackageName(), "inapp", null)
                .getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
    }

    private List<JSONObject> payRequests() {
        return server.getRequests().stream().filter(r -> r.path.equals("/pay")).map(r -> r.params)
                .collect(Collectors.toList());
    }

    private static String publicKey(KeyPair keys) {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    @Test
    public void paidPurchaseIsVerifiedByServerAndConsumed() throws Exception {
        KeyPair keys = newKeys();
        startAndLogIn(publicKey(keys));
        int events = AppsFlyerLib.getInstance().getEvents().size();
        // makePaid lets the next gem_01 purchase complete and signs its data with this private
        // key, which matches the public key given to the helper.
        store.makePaid("gem_01", keys.getPrivate());
        payAndComplete("ord9");
        // Success means the listener got a result, the order cache has been emptied to null and
        // the item has been consumed.
        idleUntil(() -> !results.isEmpty() && OrderCache.getInstance().getOrders() == null && owned() == 0);

        JSONObject order = server.getOrders().get(0);
        assertEquals("ord9", order.getString("cpOrderId"));
        assertEquals(UserPrefs.getUserId(), order.getString("uid"));
        // ext ends with the product id, the game's order id and the platform name.
        assertTrue(order.getString("ext").endsWith(",gem_01,ord9,Android"));
        PayResult result = results.get(0);
        assertEquals(PayStatus.SUCCEED, result.getPayStatus());
        // The reported order id is the server's own order id, not the game's.
        assertEquals(order.getString("orderId"), result.getOrderID());
        assertEquals("USD", result.getCurrency());
        assertEquals(0.99, result.getPrice(), 1e-9);
        List<AppsFlyerLib.Event> tracked = AppsFlyerLib.getInstance().getEvents();
        assertEquals(events + 1, tracked.size());
        AppsFlyerLib.Event purchase = tracked.get(events);
        assertEquals("af_purchase", purchase.name);
        assertEquals(0.99, (Double) purchase.values.get("af_revenue"), 1e-9);
        assertEquals("USD", purchase.values.get("af_currency"));
        // Exactly one /pay request was made.
        assertEquals(1, payRequests().size());
    }

    @Test
    public void unpaidOrWronglySignedPurchaseFails() throws Exception {
        // The helper gets unity's key rather than a generated one, so a purchase signed with
        // newKeys fails verification.
        startAndLogIn(unity.base64EncodedPublicKey);
        int events = AppsFlyerLib.getInstance().getEvents().size();
        unity.Pay("1", "gem_01", "Gems", "", "ord1", "", "");
        // Without makePaid, ord1 never completes; the SDK's next inventory query is the third.
        awaitQueries(3);
        store.makePaid("gem_01", newKeys().getPrivate());
        payAndComplete("ord2");
        awaitQueries(4);

        // Both orders stay cached and the wrongly signed item stays owned. Nothing reaches /pay,
        // the listener or AppsFlyer.
        assertEquals(2, OrderCache.getInstance().getOrders().size());
        assertEquals(1, owned());
        assertTrue(payRequests().isEmpty());
        assertTrue(results.isEmpty());
        assertEquals(events, AppsFlyerLib.getInstance().getEvents().size());
    }

    @Test
    public void payWithoutBillingOrPlayStoreOnlyToasts() {
        // With the billing action unbindable, setup fails and Pay only shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BillingServiceStandIn.BIND_ACTION);
        unityInit();
        idleUntil(() -> YRGameSDKManager.getInstance().isSdkInitialized());
        unity.Pay("1", "gem_01", "Gems", "", "ord1", "", "");
        idleFor(10);
        assertTrue(latestToast().startsWith("Google Play init failed"));

        // Removing the Play Store package gives a different toast, and no order is cached in
        // either case.
        shadowOf(activity.getPackageManager()).deletePackage(BillingServiceStandIn.PLAY_STORE_PACKAGE);
        unity.Pay("1", "gem_01", "Gems", "", "ord2", "", "");
        idleFor(10);
        assertEquals("Please install Google store first", latestToast());
        assertNull(OrderCache.getInstance().getOrders());
    }

    @Test
    public void payRequestWithoutNetworkFailsAndKeepsOrder() throws Exception {
        KeyPair keys = newKeys();
        startAndLogIn(publicKey(keys));
        store.makePaid("gem_01", keys.getPrivate());
        // Without a network the purchase is still consumed, but /pay is never called. The order
        // stays cached with its request JSON, and the listener gets a failure.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        payAndComplete("ord3");
        idleUntil(() -> !results.isEmpty() && owned() == 0);

        assertEquals(string(activity, R.string.yr_sdk_net_without_links), latestToast());
        assertEquals(PayStatus.FAILURE, results.get(0).getPayStatus());
        assertEquals(string(activity, R.string.yr_sdk_net_server_receives_the_failure), results.get(0).getErrorInfo());
        assertNotNull(OrderCache.getInstance().getOrders().get(0).getOrderDataJson());
        assertTrue(payRequests().isEmpty());
    }

    @Test
    public void ownedPurchaseFoundAtStartIsConsumedAndSent() throws Exception {
        KeyPair keys = newKeys();
        startAndLogIn(publicKey(keys));
        store.makePaid("gem_01", keys.getPrivate());
        unity.Pay("1", "gem_01", "Gems", "", "ord4", "", "");
        idleUntil(() -> store.getLastPurchaseResult() != null);
        // The game is stopped before Play's purchase screen answers; the next start finds the item.
        GooglePurchaseUtil.getInstance().initPurchaseData(activity, publicKey(keys), results::add);
        idleUntil(() -> !results.isEmpty() && OrderCache.getInstance().getOrders() == null && owned() == 0);

        assertEquals(PayStatus.SUCCEED, results.get(0).getPayStatus());
        assertEquals("ord4", server.getOrders().get(0).getString("cpOrderId"));
    }

    private void cacheOrder(String cpOrderId, boolean withJson) throws Exception {
        // The only-id is the game's order id with -1 appended, which is the key that findOrder
        // looks up.
        OrderJson order = new OrderJson();
        order.setOnlyCpOrderID(cpOrderId + "-1");
        order.setCpOrderID(cpOrderId);
        // withJson attaches the request JSON that resending needs; an order without it has none.
        if (withJson) {
            Purchase purchase = new Purchase("inapp", "{\"orderId\":\"GPA." + cpOrderId + "\"}", "c2ln");
            order.setOrderDataJson(GoogleOrderUtils.createHttpParamsJson(UserPrefs.getUserId(), cpOrderId, "", purchase));
        }
        OrderCache.getInstance().addOrder(order);
    }

    /** Instrumented, these packages read the device clock, which idleFor moves on. */
    @Test
    @Config(instrumentedPackages = {"storage", "com.yr.gamesdk.utils.payutils"})
    public void recentCachedOrdersWithJsonAreSentAgain() throws Exception {
        startAndLogIn(unity.base64EncodedPublicKey);
        cacheOrder("old", true);
        // Moves the clock on 73 hours. The order cached before this is then too old to be sent
        // again, while the orders cached after it are fresh.
        idleFor(73L * 60 * 60 * 1000);
        cacheOrder("recent", true);
        cacheOrder("noJson", false);
        unity.Init("", ""); // the next start sets billing up again and queries the inventory
        awaitQueries(3);
        // The recent order leaves the cache once the server has accepted it.
        idleUntil(() -> OrderCache.getInstance().findOrder("recent-1") == null);

        // Only the recent order with JSON is sent; the old order and the one without JSON stay
        // cached.
        assertEquals(1, payRequests().size());
        assertEquals("recent", payRequests().get(0).getString("cpOrderId"));
        assertEquals("recent", server.getOrders().get(0).getString("cpOrderId"));
        assertNotNull(OrderCache.getInstance().findOrder("old-1"));
        assertNotNull(OrderCache.getInstance().findOrder("noJson-1"));
    }
}
