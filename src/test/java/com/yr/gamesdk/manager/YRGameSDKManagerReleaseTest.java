/*
 * Logs in a registered account through the login dialog, reports a role, and then fills the screen
 * with SDK dialogs and the floating menu. A single YRGameSDKManager.release call must then dismiss
 * every dialog, remove the extra window views and clear GooglePurchaseUtil's billing helper.
 */
package com.yr.gamesdk.manager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.sdk.SdkTestCase;
import com.sdk.unity;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.UserInfo;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import login.DialogCloser;
import login.RegisterDialog;
import login.WebFloatDialog;

public class YRGameSDKManagerReleaseTest extends SdkTestCase {

    /**
     * Counts the dialogs still on screen. ShadowDialog keeps every dialog ever shown, so dismissed
     * ones are filtered out with isShowing.
     */
    private static long showingDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void userInfoAfterLoginAndReleaseClosesEverything() {
        // With the Play Store package installed, billing setup creates mHelper, which release is
        // later checked to clear.
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(activity.getPackageManager()).installPackage(playStore);
        server.addAccount("player01", "secret01", "p@example.com");
        unityInit();
        idleUntil(() -> showingDialogWith(R.id.yr_sdk_login_item_login_ed_use) != null);
        Dialog login = showingDialogWith(R.id.yr_sdk_login_item_login_ed_use);
        ((EditText) login.findViewById(R.id.yr_sdk_login_item_login_ed_use)).setText("player01");
        ((EditText) login.findViewById(R.id.yr_sdk_login_item_login_ed_pwd)).setText("secret01");
        click(login, R.id.yr_sdk_re_system_login);
        idleUntil(() -> lastUnityMessage("LoginSuccess") != null);

        UserInfo info = YRGameSDKManager.getInstance().getUserInfo();
        assertEquals("player01", info.getAccounts());
        // LoginSuccess puts the user SID between the fixed uin, code, time and level keys, and
        // leaves the other fields empty.
        assertEquals("uin@" + info.getUserSID() + "@code@@time@@level@", lastUnityMessage("LoginSuccess"));
        assertFalse(info.getUserSID().isEmpty());

        // Window views are counted before the role is reported, because LoginRole adds the
        // floating menu as a window view rather than as a dialog. After release the count must
        // return to this baseline.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        int windowCount = windows.getViews().size();
        unity.LoginRole("playerID,p1,serverID,s1");
        idleUntil(() -> windows.getViews().size() > windowCount);
        YRGameSDKManager sdk = YRGameSDKManager.getInstance();
        sdk.openLoginView();
        sdk.openChangePwdView();
        assertTrue(sdk.isCanAutoLoginView());
        // Ten milliseconds of idle time let the dialogs opened above finish showing before they
        // are counted.
        idleFor(10);
        new RegisterDialog(activity);
        new WebFloatDialog(activity, "Service", server.getBaseUrl() + "/service");
        new DialogCloser(activity, "player01");
        // Every dialog opened since login counts here, whether it was opened through the manager
        // or constructed directly.
        assertEquals(6, showingDialogs());
        assertNotNull(GooglePurchaseUtil.getInstance().mHelper);

        // One release call must undo all of it: nothing is left showing, the window views are back
        // to the baseline and the billing helper is null.
        sdk.release();
        idleFor(10);
        assertEquals(0, showingDialogs());
        assertEquals(windowCount, windows.getViews().size());
        assertNull(GooglePurchaseUtil.getInstance().mHelper);
    }
}
