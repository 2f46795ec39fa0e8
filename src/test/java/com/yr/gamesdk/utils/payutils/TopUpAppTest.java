/*
 * Drives the SDK's pay flow against a server set up for a separate top-up app, checking which
 * activity the SDK starts and how it handles the result that comes back. The first test installs
 * the store and the top-up package, initializes through Unity and pays. It then removes the top-up
 * package and pays again to check the fallback to the store page. The second test feeds results
 * straight into onActivityResult with request code 1000, the same code the pay flow starts with.
 */
package com.yr.gamesdk.utils.payutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sdk.SdkTestCase;
import com.sdk.unity;
import com.yr.gamesdk.bean.PayResult;
import com.yr.gamesdk.imp.GameSDKPayListener.PayStatus;
import com.yr.gamesdk.manager.YRGameSDKManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import sdkserver.SdkServer;

public class TopUpAppTest extends SdkTestCase {
    @Override
    protected SdkServer createServer() {
        // The fourth argument names the package the SDK hands payment to; the installs and
        // assertions below use the same name.
        return new SdkServer(0, "APP_KEY_PLACEHOLDER", 1, "com.topup.pay", "/service", "/topup");
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registers the package with Robolectric's shadow package manager, so the SDK's
        // installed-package checks find it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void payOpensTopUpAppOrItsStorePage() {
        install("com.android.vending");
        install("com.topup.pay");
        unityInit();
        // Pay is called only after initialization has completed on the looper.
        idleUntil(() -> YRGameSDKManager.getInstance().isSdkInitialized());
        unity.Pay("1", "gem_01", "Gems", "", "ord5", "", "");
        idleFor(10);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        assertEquals("com.topup.pay", started.intent.getComponent().getPackageName());
        JSONObject model = JSON.parseObject(started.intent.getStringExtra("modelJson"));
        assertEquals("gem_01", model.getString("productID"));
        assertEquals("ord5", model.getString("orderID"));

        // With the top-up app gone, the same pay call is expected to open the store's details page
        // for that package instead.
        shadowOf(activity.getPackageManager()).deletePackage("com.topup.pay");
        unity.Pay("1", "gem_01", "Gems", "", "ord6", "", "");
        idleFor(10);
        Intent store = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.topup.pay", store.getDataString());
    }

    @Test
    public void successfulTopUpResultShowsToast() {
        PayResult result = new PayResult(PayStatus.FAILURE, "declined");
        shadowOf(activity).callOnActivityResult(1000, 10011,
                new Intent().putExtra("payResultJson", JSON.toJSONString(result)));
        // A failed result shows no toast; only the successful one below does.
        assertNull(latestToast());
        result = new PayResult(PayStatus.SUCCEED, null);
        result.setOrderID("SO7");
        shadowOf(activity).callOnActivityResult(1000, 10011,
                new Intent().putExtra("payResultJson", JSON.toJSONString(result)));
        assertEquals(result.toString(), latestToast());
    }
}
