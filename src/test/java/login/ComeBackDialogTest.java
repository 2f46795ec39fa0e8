/*
 * Tests the welcome-back dialog that Unity's start of the SDK shows when a member was saved
 * earlier. For an account member, the dialog counts down from 3 and then logs in by itself. The
 * login-now button logs in at once for account, guest or Facebook members, and switching account
 * opens the ordinary login dialog; both buttons cancel the countdown. Request counts come from the
 * server's recorded requests, where one request is already present before any login.
 */
package login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener.Status;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.List;

import storage.MemberCache;
import storage.UserPrefs;

public class ComeBackDialogTest extends LoginTestSupport {
    /** Stores a last login, then lets Unity start the SDK; the come-back dialog opens. */
    private Dialog comeBack(String name, String password, int type) {
        // Saving the member before init is what makes the SDK show this dialog instead of the
        // plain login dialog.
        MemberCache.getInstance().saveMember(name, password, type, false);
        unityInit();
        idleUntil(() -> showingDialogWith(R.id.yr_sdk_login_tv_switch_btn) != null);
        Dialog dialog = showingDialogWith(R.id.yr_sdk_login_tv_switch_btn);
        assertEquals(string(activity, R.string.yr_sdk_welcome_titile), titleOf(dialog));
        assertEquals(name, ((TextView) dialog.findViewById(R.id.yr_sdk_login_tv_switch_account)).getText().toString());
        return dialog;
    }

    /** Gives a request the main looper may have started time to reach the server. */
    private void assertRequestCount(int expected) throws InterruptedException {
        // Sleeps in real time, because idling the looper does not wait for work running off the
        // main thread.
        Thread.sleep(200);
        assertEquals(expected, server.getRequests().size());
    }

    @Test
    public void accountLogsInAfterCountdown() throws Exception {
        server.addAccount("player01", "secret1", "");
        Dialog dialog = comeBack("player01", "secret1", MemberCache.USER_TYPE_ACCOUNT);
        assertEquals(string(activity, R.string.yr_sdk_auto_login, 3),
                ((TextView) dialog.findViewById(R.id.yr_sdk_tv_system_login)).getText().toString());
        // At 2.9 seconds of the 3-second countdown, no login has been sent yet; the further 200 ms
        // carries it past 3 seconds, and the login goes out.
        idleFor(2900);
        assertRequestCount(1);
        idleFor(200);
        idleUntil(() -> loginSuccess() != null);
        assertEquals("secret1", last("/login").getString("password"));
        assertEquals(expectedLogin(UserPrefs.getUserSid()), loginSuccess());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginNowLogsGuestInAtOnce() {
        Dialog dialog = comeBack("guest_10001", "", MemberCache.USER_TYPE_GUEST);
        click(dialog, R.id.yr_sdk_re_system_login);
        idleUntil(() -> loginSuccess() != null);
        // The guest login sends the identifier that UniqueIdentifierUtil returns.
        assertEquals(UniqueIdentifierUtil.getId(), last("/guest").getString("nuid"));
        assertEquals(expectedLogin(UserPrefs.getUserSid()), loginSuccess());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loginNowStopsTheCountdown() throws Exception {
        server.addAccount("player01", "secret1", "");
        Dialog dialog = comeBack("player01", "secret1", MemberCache.USER_TYPE_ACCOUNT);
        // The stand-in answers under its own lock: holding it keeps the answer back past the countdown.
        synchronized (server) {
            click(dialog, R.id.yr_sdk_re_system_login);
            // While the server's lock is held, 3.1 seconds pass, longer than the countdown. A
            // total of exactly two requests afterwards shows that the countdown added no second
            // login.
            idleFor(3100);
        }
        idleUntil(() -> loginSuccess() != null);
        assertRequestCount(2);
    }

    /** The guest logs in at once and the server gives this answer; returns the results reported. */
    private List<LoginResult> guestAnswered(String answer) throws Exception {
        Dialog dialog = comeBack("guest_10001", "", MemberCache.USER_TYPE_GUEST);
        // Results are recorded before the click, so the single failure report is captured.
        List<LoginResult> results = recordLogins();
        // Passes setMailingAddress the address that answering gives for this body, so the guest
        // login gets exactly that reply.
        GameSDKConfig.getInstance().setMailingAddress(answering(new ArrayList<>(), answer));
        click(dialog, R.id.yr_sdk_re_system_login);
        idleUntil(() -> results.size() == 1);
        assertFalse(dialog.isShowing());
        // Neither answer sends a LoginSuccess message to Unity; the failure shows only in the
        // recorded results.
        assertNull(loginSuccess());
        return results;
    }

    @Test
    public void failedGuestLoginIsReported() throws Exception {
        assertEquals(Status.LOGIN_TYPE_FAIRLY, guestAnswered("{\"status\":\"41005\"}").get(0).getLoginStatus());
    }

    @Test
    public void unreadableGuestAnswerIsReportedAndReopensLogin() throws Exception {
        assertEquals(Status.LOGIN_TYPE_FAIRLY, guestAnswered("{\"status\":\"0\"}").get(0).getLoginStatus());
        // A status of 0 is reported the same way, and it also brings the login dialog back.
        assertNotNull(showingDialogWith(R.id.yr_sdk_login_item_login_ed_use));
    }

    @Test
    public void facebookMemberStartsFacebookLogin() {
        // A bound member skips the SDK's own login and starts Facebook's login activity with its
        // request code.
        Dialog dialog = comeBack("fb_123", "", MemberCache.USER_TYPE_BOUND);
        click(dialog, R.id.yr_sdk_re_system_login);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_REQUEST_CODE, started.requestCode);
        assertEquals(LoginManager.ACTION_LOGIN, started.intent.getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void switchAccountOpensLoginDialogAndStopsCountdown() throws Exception {
        Dialog dialog = comeBack("player01", "secret1", MemberCache.USER_TYPE_ACCOUNT);
        click(dialog, R.id.yr_sdk_login_tv_switch_btn);
        assertFalse(dialog.isShowing());
        assertNotNull(showingDialogWith(R.id.yr_sdk_login_item_login_ed_use));
        // Four seconds is past the 3-second countdown; a count still at 1 shows that no automatic
        // login was sent.
        idleFor(4000);
        assertRequestCount(1);
    }
}
