/*
 * Tests the list-based dialogs for registering and binding. Registering a new account logs it in
 * and caches it; a malformed e-mail is refused locally, and a taken name is refused by the server.
 * Members from an earlier session bind to new accounts from the come-back dialog. The bind
 * request's userType is 1 for a guest and 2 for a Facebook member, and bindAccount names the
 * member being bound.
 */
package login;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.manager.YRGameSDKManager;

import org.junit.Test;

import storage.MemberCache;
import storage.UserPrefs;

public class RegisterDialogTest extends LoginTestSupport {

    private Dialog openRegister() {
        // The register dialog replaces the login dialog, which the first test checks is no longer
        // showing.
        click(openLogin(), R.id.yr_sdk_tv_use_register);
        Dialog register = showingDialogWith(R.id.yr_sdk_lv_border);
        // Rows are read by position from the list, so it is given time to lay out before fill
        // runs.
        idleFor(250);
        return register;
    }

    private static void fill(Dialog dialog, String account, String password, String email) {
        row(dialog, 0).setText(account);
        row(dialog, 1).setText(password);
        // Rows hold account, password and e-mail in that order; the bind tests pass an empty
        // e-mail.
        row(dialog, 2).setText(email);
        click(dialog, R.id.yr_sdk_re_system_login);
    }

    @Test
    public void newAccountIsRegisteredAndLoggedIn() {
        Dialog register = openRegister();
        assertEquals(string(activity, R.string.yr_sdk_register_title), titleOf(register));
        assertNull(showingDialogWith(R.id.yr_sdk_login_item_login_ed_use));
        fill(register, "new_player", "secret1", "np@mail.com");
        idleUntil(() -> loginSuccess() != null);

        assertEquals(expectedLogin(UserPrefs.getUserSid()), loginSuccess());
        assertEquals("np@mail.com", last("/register").getString("email"));
        Member member = MemberCache.getInstance().getLastLoginValidMember();
        assertEquals("new_player", member.getUserName());
        assertEquals("secret1", member.getUserPassword());
        assertEquals("new_player", UserPrefs.getUserName());
        assertFalse(register.isShowing());
    }

    @Test
    public void badEmailAndExistingAccountAreRefused() {
        server.addAccount("taken_01", "secret1", "");
        Dialog register = openRegister();
        fill(register, "new_player", "secret1", "not-a-mail");
        // The e-mail check is local: the error is toasted at once and no register request is made.
        assertEquals(string(activity, R.string.yr_sdk_emailformaterror), latestToast());
        assertTrue(requests("/register").isEmpty());

        // An empty e-mail passes the check, and the server refuses the taken name.
        fill(register, "taken_01", "secret2", "");
        String exists = string(activity, R.string.yr_sdk_accountexist);
        idleUntil(() -> exists.equals(latestToast()));
        assertTrue(register.isShowing());
        assertNull(loginSuccess());
        // A refused registration caches nothing.
        assertNull(MemberCache.getInstance().findMember("taken_01"));
    }

    /** A guest from an earlier session binds itself to a new account from the come-back dialog. */
    @Test
    public void guestIsBoundToNewAccount() {
        click(openLogin(), R.id.yr_sdk_tv_tourist_login);
        idleUntil(() -> loginSuccess() != null);
        String guestSid = UserPrefs.getUserSid();
        // the next session: the SDK initializes again and finds the guest
        YRGameSDKManager.getInstance().setInitializedStatus(false);
        unityInit();
        // The guest's come-back dialog offers guest binding and hides the Facebook binding button.
        idleUntil(() -> showingDialogWith(R.id.yr_sdk_re_tourist_account_binding) != null);
        Dialog comeBack = showingDialogWith(R.id.yr_sdk_re_tourist_account_binding);
        assertEquals(View.GONE, comeBack.findViewById(R.id.yr_sdk_re_fb_account_binding).getVisibility());

        click(comeBack, R.id.yr_sdk_re_tourist_account_binding);
        Dialog bind = showingDialogWith(R.id.yr_sdk_lv_border);
        assertEquals(string(activity, R.string.yr_sdk_binding_title), titleOf(bind));
        idleFor(250);
        fill(bind, "bound_01", "secret1", "");
        // Binding is finished once the session id differs from the guest's.
        idleUntil(() -> !UserPrefs.getUserSid().equals(guestSid));

        // The bind request names the guest account, and userType 1 marks a guest.
        assertEquals("guest_10001", last("/bind").getString("bindAccount"));
        assertEquals("1", last("/bind").getString("userType"));
        assertEquals(expectedLogin(UserPrefs.getUserSid()), loginSuccess());
        Member member = MemberCache.getInstance().getLastLoginMember();
        assertEquals("bound_01", member.getUserName());
        // After binding, the cached member is the new account, flagged as bound from another user.
        assertTrue(member.isOtherUserBinding());
        // The user id stays 10001, the guest's id.
        assertEquals("10001", UserPrefs.getUserId());
        assertFalse(bind.isShowing());
    }

    /** A Facebook member binds as user type 2; the stand-in knows no such member. */
    @Test
    public void facebookMemberBindsAsUserType2() {
        // Saved with raw type 3, which makes the come-back dialog show only the Facebook binding
        // button.
        MemberCache.getInstance().saveMember("fb_member", "", 3, false);
        unityInit();
        idleUntil(() -> showingDialogWith(R.id.yr_sdk_re_fb_account_binding) != null);
        Dialog comeBack = showingDialogWith(R.id.yr_sdk_re_fb_account_binding);
        assertEquals(View.GONE, comeBack.findViewById(R.id.yr_sdk_re_tourist_account_binding).getVisibility());

        click(comeBack, R.id.yr_sdk_re_fb_account_binding);
        Dialog bind = showingDialogWith(R.id.yr_sdk_lv_border);
        idleFor(250);
        fill(bind, "bound_02", "secret1", "");
        String unknown = string(activity, R.string.yr_sdk_usernotexist);
        // The server does not know fb_member, so the bind is refused with the user-does-not-exist
        // toast and the dialog stays open.
        idleUntil(() -> unknown.equals(latestToast()));
        assertTrue(bind.isShowing());
        assertEquals("fb_member", last("/bind").getString("bindAccount"));
        assertEquals("2", last("/bind").getString("userType"));
    }
}
