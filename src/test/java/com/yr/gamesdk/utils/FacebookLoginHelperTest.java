/*
 * Drives Facebook login from the SDK's login dialog. Pressing the button starts LoginManager's
 * screen for a result, and answer feeds a result intent back the way the system would. A
 * successful answer goes to the server's /facebookLogin, is stored as the last member and is
 * reported to Unity as LoginSuccess. On later logins a stored Facebook SID is first checked
 * through /verifySid, and only a rejected SID opens the Facebook screen again. Cancel, error and
 * incomplete server answers reach the recordLogins listener but send nothing to Unity.
 */
package com.yr.gamesdk.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.sdk.SdkTestCase;
import com.sdk.unity;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener.Status;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

import sdkserver.SdkServer;
import storage.MemberCache;
import storage.UserPrefs;

public class FacebookLoginHelperTest extends SdkTestCase {
    /** Presses the login dialog's Facebook button; returns the Facebook screen started, or null. */
    private IntentForResult pressFacebook() {
        idleUntil(() -> showingDialogWith(R.id.yr_sdk_login_item_login_ed_use) != null);
        Dialog login = showingDialogWith(R.id.yr_sdk_login_item_login_ed_use);
        click(login, R.id.yr_sdk_ll_fb_login);
        assertFalse(login.isShowing());
        // The result is null when pressing the button started no activity, which is how a login
        // through a stored SID shows up.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The Facebook screen answers; the system delivers it to the activity. */
    private void answer(IntentForResult screen, int resultCode, Intent data) {
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, screen.requestCode);
        assertEquals(LoginManager.ACTION_LOGIN, screen.intent.getAction());
        // receiveResult routes the answer to the activity as if the Facebook screen had finished,
        // and idleFor(0) then runs the posted callbacks.
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        idleFor(0);
    }

    private void loginWithFacebook() {
        int sent = unityMessageCount();
        answer(pressFacebook(), Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token-1").putExtra(LoginManager.EXTRA_USER_ID, "fb1"));
        // A new Unity message marks the end of the server round trip.
        idleUntil(() -> unityMessageCount() > sent);
    }

    private SdkServer.Request lastRequest() {
        return server.getRequests().get(server.getRequests().size() - 1);
    }

    @Test
    public void facebookAnswerLogsInThroughServer() {
        unityInit();
        loginWithFacebook();
        assertEquals("/facebookLogin", lastRequest().path);
        assertEquals("fb1", lastRequest().params.getString("nuid"));
        assertEquals("token-1", lastRequest().params.getString("nsid"));
        assertEquals("uin@" + UserPrefs.getFbUserSid() + "@code@@time@@level@", lastUnityMessage("LoginSuccess"));
        // The cached member name is the Facebook user id with an fb_ prefix, and the member is
        // marked as a bound account.
        assertEquals("fb_fb1", MemberCache.getInstance().getLastLoginMember().getUserName());
        assertEquals(MemberCache.USER_TYPE_BOUND, MemberCache.getInstance().getLastLoginMember().getUserType());
    }

    @Test
    public void storedSidIsVerifiedFirst() {
        unityInit();
        loginWithFacebook();
        String sid = UserPrefs.getFbUserSid();
        int sent = unityMessageCount();
        unity.Exit();
        unity.Login();
        // With a stored SID the button starts no Facebook screen. The SDK verifies the SID with
        // the server instead and reuses it in LoginSuccess.
        assertNull(pressFacebook());
        idleUntil(() -> unityMessageCount() > sent);
        assertEquals("/verifySid", lastRequest().path);
        assertEquals(sid, lastRequest().params.getString("sid"));
        assertEquals("uin@" + sid + "@code@@time@@level@", lastUnityMessage("LoginSuccess"));

        // A SID the server doesn't accept fails verification, and the SDK falls back to starting
        // the Facebook screen. That happens only after the /verifySid round trip, which is why the
        // test waits.
        UserPrefs.setFbUserSid("expired");
        unity.Exit();
        unity.Login();
        assertNull(pressFacebook());
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals(LoginManager.ACTION_LOGIN, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void cancelErrorAndBrokenAnswerAreReported() throws Exception {
        unityInit();
        // Collects the LoginResult values from the SDK's listener, in order.
        List<LoginResult> results = recordLogins();
        int sent = unityMessageCount();
        answer(pressFacebook(), Activity.RESULT_CANCELED, null);
        assertEquals(string(activity, R.string.yr_sdk_login_cancel), latestToast());
        assertEquals(Status.LOGIN_TYPE_CANCEL, results.get(0).getLoginStatus());

        // unity.Login reopens the login dialog for the next attempt.
        unity.Login();
        answer(pressFacebook(), Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));
        assertEquals(string(activity, R.string.yr_sdk_login_error), latestToast());
        assertEquals(Status.LOGIN_TYPE_FAIRLY, results.get(1).getLoginStatus());
        // Neither failure reached Unity or the server, so the only request is still the init one.
        assertEquals(sent, unityMessageCount());
        assertEquals(1, server.getRequests().size());

        // The server's answer lacks the account, uid and sid.
        GameSDKConfig.getInstance().setMailingAddress(answering(new ArrayList<>(), "{\"status\":\"0\"}"));
        unity.Login();
        answer(pressFacebook(), Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "token-2").putExtra(LoginManager.EXTRA_USER_ID, "fb2"));
        idleUntil(() -> results.size() == 3);
        // A server answer without these fields counts as a failure, and again nothing goes to
        // Unity.
        assertEquals(Status.LOGIN_TYPE_FAIRLY, results.get(2).getLoginStatus());
        assertEquals(sent, unityMessageCount());
    }
}
