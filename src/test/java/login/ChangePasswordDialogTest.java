/*
 * Tests the change-password dialog, which is reached either from the SDK manager after a login or
 * from the login dialog's change-password button. The success case checks the request's new
 * password, the cached member and the password prefilled when the login dialog comes back. The
 * refusal cases check each validation toast and that none of them reaches the server. A wrong old
 * password is reported without caching the member.
 */
package login;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.EditText;

import com.yr.gamesdk.R;
import com.yr.gamesdk.manager.YRGameSDKManager;

import org.junit.Test;

import storage.MemberCache;

public class ChangePasswordDialogTest extends LoginTestSupport {
    /** Types into the change-password rows and presses confirm. */
    private static void submit(Dialog dialog, String account, String oldPwd, String newPwd) {
        row(dialog, 0).setText(account);
        row(dialog, 1).setText(oldPwd);
        row(dialog, 2).setText(newPwd);
        click(dialog, R.id.yr_sdk_re_system_login);
    }

    private Dialog changeDialog() {
        // Runs the looper 250 ms before looking up the dialog, so its list rows are laid out
        // before row() reads them through getChildAt.
        idleFor(250);
        Dialog dialog = showingDialogWith(R.id.yr_sdk_lv_border);
        assertEquals(string(activity, R.string.yr_sdk_chage_password), titleOf(dialog));
        return dialog;
    }

    /** Opens the change-password dialog from the login dialog's button. */
    private Dialog openFromLoginDialog() {
        Dialog login = openLogin();
        click(login, R.id.yr_sdk_login_item_iv_change_pwd);
        // Opening the change dialog hides the login dialog instead of stacking on top of it.
        assertFalse(login.isShowing());
        return changeDialog();
    }

    @Test
    public void changeUpdatesCachedPasswordAndReturnsToLogin() {
        server.addAccount("player01", "secret1", "");
        Dialog login = openLogin();
        submitLogin(login, "player01", "secret1");
        idleUntil(() -> loginSuccess() != null);

        YRGameSDKManager.getInstance().openChangePwdView();
        Dialog dialog = changeDialog();
        // The account row is prefilled with the name of the logged-in account.
        assertEquals("player01", row(dialog, 0).getText().toString());
        submit(dialog, "player01", "secret1", "secret2");
        idleUntil(() -> !dialog.isShowing());
        assertEquals(string(activity, R.string.yr_sdk_passwordchangesuccess), latestToast());
        assertEquals("secret2", last("/changePassword").getString("nPassword"));
        assertEquals("secret2", MemberCache.getInstance().findMember("player01").getUserPassword());
        // A zero-length idle runs the tasks already posted, and these bring the login dialog back
        // with the new password filled in.
        idleFor(0);
        Dialog back = showingDialogWith(R.id.yr_sdk_login_item_login_ed_pwd);
        EditText password = back.findViewById(R.id.yr_sdk_login_item_login_ed_pwd);
        assertEquals("secret2", password.getText().toString());
    }

    @Test
    public void invalidInputIsRefusedWithToasts() {
        Dialog dialog = openFromLoginDialog();
        // Each case holds account, old password, new password and the expected toast id, covering
        // a blank account, a short account, bad characters, each blank password, five-character
        // passwords and an unchanged password.
        Object[][] cases = {
                {"", "secret1", "secret2", R.string.yr_sdk_login_input_user_blank},
                {"abc", "secret1", "secret2", R.string.yr_sdk_login_hint},
                {"player-01", "secret1", "secret2", R.string.yr_sdk_accferror},
                {"player01", "", "secret2", R.string.yr_sdk_login_input_pwd_blank},
                {"player01", "secret1", "", R.string.yr_sdk_login_input_pwd_blank},
                {"player01", "12345", "secret2", R.string.yr_sdk_login_pwd_hint},
                {"player01", "secret1", "12345", R.string.yr_sdk_login_pwd_hint},
                {"player01", "secret1", "secret1", R.string.yr_sdk_newpasswordnochange},
        };
        for (Object[] c : cases) {
            submit(dialog, (String) c[0], (String) c[1], (String) c[2]);
            assertEquals(string(activity, (Integer) c[3]), latestToast());
        }
        // Only one request is recorded in total, so none of the eight refused submissions reached
        // the server.
        assertEquals(1, server.getRequests().size());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void wrongOldPasswordIsToasted() {
        server.addAccount("player01", "secret1", "");
        Dialog dialog = openFromLoginDialog();
        submit(dialog, "player01", "wrong11", "secret2");
        idleUntil(() -> string(activity, R.string.yr_sdk_oldpwfail).equals(latestToast()));
        assertTrue(dialog.isShowing());
        // A failed change leaves the account out of the member cache.
        assertNull(MemberCache.getInstance().findMember("player01"));
    }
}
