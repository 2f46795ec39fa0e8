/*
 * Drives SDK startup through unityInit against a test SdkServer and checks what the player sees
 * next. A fresh install gets a login dialog, and a MemberCache that already holds an account gets
 * a welcome-back dialog. When Play services can't answer, the identifier comes from ANDROID_ID. A
 * rejected key, an empty device id or a missing network produce only a toast. Each test waits with
 * idleUntil on isSdkInitialized or on a toast, because the init request and its callbacks run
 * asynchronously and dialogs appear only after they finish.
 */
package com.yr.gamesdk.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.sdk.SdkTestCase;
import com.yr.gamesdk.R;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import sdkserver.SdkServer;
import storage.MemberCache;

public class SdkInitTest extends SdkTestCase {
    /**
     * Replaces the base class's server so that the init answer carries the package name and the
     * integer that the first test reads back through getCurrentGooglePayIsMormal.
     */
    @Override
    protected SdkServer createServer() {
        return new SdkServer(0, "APP_KEY_PLACEHOLDER", 2, "com.topup.pay", "/service", "/topup");
    }

    @Test
    public void initKeepsServerValuesAndOpensLoginDialog() {
        unityInit();
        idleUntil(() -> YRGameSDKManager.getInstance().isSdkInitialized());
        Dialog login = showingDialogWith(R.id.yr_sdk_login_item_login_ed_use);
        assertEquals(string(activity, R.string.yr_sdk_login_tile), titleOf(login));
        // Both values come back from the server's init answer, so they prove the response was
        // kept.
        assertEquals("com.topup.pay", YRGameSDKManager.getInstance().getPackageName());
        assertEquals(2, YRGameSDKManager.getInstance().getCurrentGooglePayIsMormal());
    }

    @Test
    public void storedLastLoginOpensComeBackDialog() {
        // A stored member makes the SDK treat this start as a returning player.
        MemberCache.getInstance().addMember("player01", "secret01");
        unityInit();
        idleUntil(() -> YRGameSDKManager.getInstance().isSdkInitialized());
        Dialog dialog = showingDialogWith(R.id.yr_sdk_tv_title);
        assertEquals(string(activity, R.string.yr_sdk_welcome_titile), titleOf(dialog));
    }

    @Test
    public void unavailablePlayServicesFallBackToAndroidId() {
        // Installing both packages gets past the installed-app checks. Making the advertising-id
        // action unbindable makes that lookup fail, which forces the fallback.
        for (String name : new String[]{"com.android.vending", "com.google.android.gms"}) {
            PackageInfo app = new PackageInfo();
            app.packageName = name;
            shadowOf(activity.getPackageManager()).installPackage(app);
        }
        shadowOf(activity.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        unityInit();
        idleUntil(() -> YRGameSDKManager.getInstance().isSdkInitialized());
        // The fallback id is the Base64 encoding of the ANDROID_ID string's bytes.
        assertEquals(Base64.getEncoder().encodeToString(ANDROID_ID.getBytes()), UniqueIdentifierUtil.getId());
    }

    @Test
    public void serverErrorOpensNothing() {
        // The server doesn't accept this key, so /init answers with an error, and the SDK shows
        // that error's localized string as a toast.
        GameSDKConfig.getInstance().setAppKey("WRONG_KEY");
        unityInit();
        String error = string(activity, R.string.yr_sdk_er_90001_code);
        idleUntil(() -> error.equals(latestToast()));
        // The first request was /init, and the failure leaves the SDK uninitialized with no dialog
        // shown.
        assertEquals("/init", server.getRequests().get(0).path);
        assertFalse(YRGameSDKManager.getInstance().isSdkInitialized());
        assertNull(showingDialogWith(R.id.yr_sdk_tv_title));
    }

    @Test
    public void noDeviceIdOrNoNetworkSendsNothing() {
        // With ANDROID_ID empty, init must not start a request. The check below detects a request
        // through the loading dialog it would show.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        unityInit();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty()); // a request shows its loading dialog at once

        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Restoring the id but removing the active network isolates the second precondition: the
        // no-network toast appears and the server sees no request at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        unityInit();
        assertEquals(string(activity, R.string.yr_sdk_net_without_links), latestToast());
        assertTrue(server.getRequests().isEmpty());
        assertFalse(YRGameSDKManager.getInstance().isSdkInitialized());
        assertNull(showingDialogWith(R.id.yr_sdk_tv_title));
    }
}
