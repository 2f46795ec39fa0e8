/*
 * Runs login and logout through the Unity bridge. The first test logs in with the Facebook button
 * by answering the started activity with a token, then logs in a role so the floating menu is
 * added to the window. It then checks that LogOut sends two messages ending with SwitchAccount,
 * clears the stored user and cached member, removes the menu and lets Login show the dialog again.
 * The second test shows that after a guest login Login shows nothing until Exit.
 */
package com.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.yr.gamesdk.R;
import com.yr.gamesdk.widget.floatmenu.widget.FloatMenuView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import storage.MemberCache;
import storage.UserPrefs;

public class LogoutTest extends SdkTestCase {
    private Dialog loginDialog() {
        // Runs due main-looper work first, so a dialog shown by a posted task can be found.
        idleFor(0);
        return showingDialogWith(R.id.yr_sdk_login_item_login_ed_use);
    }

    private boolean menuShown() {
        // The menu counts as shown while a FloatMenuView is among the views the window manager
        // shadow holds.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()
                .stream().anyMatch(view -> view instanceof FloatMenuView);
    }

    @Test
    public void logoutClearsSessionAndMenu() throws Exception {
        unityInit();
        idleUntil(() -> loginDialog() != null);
        click(loginDialog(), R.id.yr_sdk_ll_fb_login);
        IntentForResult facebook = shadowOf(activity).getNextStartedActivityForResult();
        int sent = unityMessageCount();
        // Answers the login activity as if it returned RESULT_OK with an access token and user id.
        shadowOf(activity).receiveResult(facebook.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token-1").putExtra(LoginManager.EXTRA_USER_ID, "fb1"));
        idleUntil(() -> unityMessageCount() > sent);
        unity.LoginRole("playerID,p1,serverID,s1");
        idleUntil(this::menuShown);

        unity.LogOut();
        idleFor(0);
        // Counted from just before the login result, so the two include the login's own message as
        // well as logout's.
        assertEquals(sent + 2, unityMessageCount());
        assertEquals("SwitchAccount", lastUnityMessage("ReceiveEvent"));
        // The three values joined give the empty string only if each is empty, since a null would
        // appear as the text "null".
        assertEquals("", UserPrefs.getUserId() + UserPrefs.getUserSid() + UserPrefs.getUserName());
        assertEquals("", UserPrefs.getFbUserSid());
        assertNull(MemberCache.getInstance().getLastLoginMember());
        assertFalse(menuShown());
        unity.Login();
        assertNotNull(loginDialog());
    }

    @Test
    public void exitLetsLoginOpenTheDialogAgain() {
        unityInit();
        idleUntil(() -> loginDialog() != null);
        int sent = unityMessageCount();
        click(loginDialog(), R.id.yr_sdk_tv_tourist_login);
        idleUntil(() -> unityMessageCount() > sent);
        assertNull(loginDialog());
        unity.Login();
        // While logged in, Login opens no dialog.
        assertNull(loginDialog());
        unity.Exit();
        unity.Login();
        assertNotNull(loginDialog());
    }
}
