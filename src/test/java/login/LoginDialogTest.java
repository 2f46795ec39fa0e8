/*
 * Tests the plain login dialog: account login with its saved member and Unity message, the
 * validation toasts, wrong-password recovery through the find-password dialog, guest login by
 * device identifier, and the saved-account drop-down. Each login is awaited by polling for the
 * LoginSuccess message, and server traffic is checked through the recorded request parameters.
 */
package login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.Member;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import storage.MemberCache;
import storage.UserPrefs;

public class LoginDialogTest extends LoginTestSupport {

    @Test
    public void accountLoginSavesEncryptedMemberAndTellsUnity() throws Exception {
        server.addAccount("player_01", "secret1", "p1@mail.com");
        Dialog login = openLogin();
        submitLogin(login, "player_01", "secret1");
        idleUntil(() -> loginSuccess() != null);

        // Unity receives the fixed-format success string built from the session id saved in
        // preferences.
        assertEquals(expectedLogin(UserPrefs.getUserSid()), loginSuccess());
        assertEquals("secret1", last("/login").getString("password"));
        // The server hands out user id 10001 here, as it also does for the guest in the test
        // below.
        assertEquals("10001", UserPrefs.getUserId());
        assertEquals("player_01", UserPrefs.getUserName());
        Member member = MemberCache.getInstance().getLastLoginValidMember();
        assertEquals("player_01", member.getUserName());
        assertEquals("secret1", member.getUserPassword());
        // The member cache file on disk must be non-empty but must not contain the account name or
        // the password in plain text.
        String file = Files.readString(new File(activity.getFilesDir(), "SDKDataCache/ju_info.txt").toPath());
        assertFalse(file.isEmpty() || file.contains("player_01") || file.contains("secret1"));
        assertFalse(login.isShowing());
    }

    @Test
    public void invalidInputIsToastedAndNotSent() {
        String[][] cases = {
                {"", "secret1", string(activity, R.string.yr_sdk_login_input_user_blank)},
                {"abc", "secret1", string(activity, R.string.yr_sdk_login_hint)},
                {"bad name!", "secret1", string(activity, R.string.yr_sdk_accferror)},
                {"player_01", " ", string(activity, R.string.yr_sdk_login_input_pwd_blank)},
                {"player_01", "12345", string(activity, R.string.yr_sdk_login_pwd_hint)},
        };
        Dialog login = openLogin();
        for (String[] c : cases) {
            submitLogin(login, c[0], c[1]);
            // c[0] doubles as the assertion message, so a failure names the case that went wrong.
            assertEquals(c[0], c[2], latestToast());
        }
        // A full second of idling gives any stray login call time to be sent before the test
        // checks that none was.
        idleFor(1000);
        assertTrue(requests("/login").isEmpty());
        assertTrue(login.isShowing());
    }

    /** A wrong password offers recovery, which checks the account's e-mail. */
    @Test
    public void wrongPasswordLeadsToPasswordRecovery() {
        server.addAccount("player_01", "secret1", "p1@mail.com");
        Dialog login = openLogin();
        submitLogin(login, "player_01", "wrong11");
        idleUntil(() -> showingDialogWith(R.id.setting_BtnConfirm) != null);
        // The wrong password is toasted, and a confirm dialog offering recovery appears.
        assertEquals(string(activity, R.string.yr_sdk_er_91004_code), latestToast());
        assertNull(loginSuccess());

        click(showingDialogWith(R.id.setting_BtnConfirm), R.id.setting_BtnConfirm);
        // Confirming hides the login dialog and opens the find-password dialog with the account
        // already in its first row.
        assertFalse(login.isShowing());
        Dialog finder = showingDialogWith(R.id.yr_sdk_lv_border);
        assertEquals(string(activity, R.string.yr_sdk_find_password), titleOf(finder));
        idleFor(250);
        assertEquals("player_01", row(finder, 0).getText().toString());
        // An e-mail that does not match the account's is refused, and the dialog stays open.
        row(finder, 1).setText("other@mail.com");
        click(finder, R.id.yr_sdk_re_system_login);
        String differs = string(activity, R.string.yr_sdk_emaildiff);
        idleUntil(() -> differs.equals(latestToast()));
        assertTrue(finder.isShowing());

        // The matching e-mail sends the recovery mail, closes the finder and returns to the login
        // dialog.
        row(finder, 1).setText("p1@mail.com");
        click(finder, R.id.yr_sdk_re_system_login);
        String sentMail = string(activity, R.string.yr_sdk_find_password_success);
        idleUntil(() -> sentMail.equals(latestToast()));
        assertFalse(finder.isShowing());
        assertNotNull(showingDialogWith(R.id.yr_sdk_login_item_login_ed_use));
        assertEquals("p1@mail.com", last("/findPassword").getString("email"));
    }

    @Test
    public void guestLoginSendsDeviceIdAndSavesGuest() {
        Dialog login = openLogin();
        click(login, R.id.yr_sdk_tv_tourist_login);
        idleUntil(() -> loginSuccess() != null);

        // Builds the expected nuid as the Base64 encoding of ANDROID_ID's default-charset bytes.
        String deviceId = Base64.getEncoder().encodeToString(ANDROID_ID.getBytes());
        assertEquals(deviceId, last("/guest").getString("nuid"));
        assertEquals(expectedLogin(UserPrefs.getUserSid()), loginSuccess());
        Member guest = MemberCache.getInstance().getLastLoginMember();
        // The guest member's name joins the prefix guest_ with the returned user id 10001.
        assertEquals("guest_10001", guest.getUserName());
        assertEquals(MemberCache.USER_TYPE_GUEST, guest.getUserType());
        assertEquals("10001", UserPrefs.getUserId());
        assertFalse(login.isShowing());
    }

    @Test
    public void savedAccountsCanBePickedAndDeleted() {
        // Two saved accounts are added; bravo_02 was added last, and the login dialog starts with
        // it in the account field.
        MemberCache.getInstance().addMember("alpha_01", "pass01");
        MemberCache.getInstance().addMember("bravo_02", "pass02");
        unityInit();
        idleUntil(() -> showingDialogWith(R.id.yr_sdk_login_tv_switch_btn) != null);
        // The switch button on the come-back dialog leads to the login dialog.
        click(showingDialogWith(R.id.yr_sdk_login_tv_switch_btn), R.id.yr_sdk_login_tv_switch_btn);
        Dialog login = showingDialogWith(R.id.yr_sdk_login_item_login_ed_use);
        EditText account = (EditText) login.findViewById(R.id.yr_sdk_login_item_login_ed_use);
        EditText password = (EditText) login.findViewById(R.id.yr_sdk_login_item_login_ed_pwd);
        assertEquals("bravo_02", account.getText().toString());

        // Row 0 of the drop-down is alpha_01, so rows follow the order in which the members were
        // added.
        View alpha = popupRow(login, 0);
        assertEquals("alpha_01", ((TextView) alpha.findViewById(R.id.option_item_text)).getText().toString());
        alpha.findViewById(R.id.option_item_layout).performClick();
        assertEquals("alpha_01", account.getText().toString());
        assertEquals("pass01", password.getText().toString());
        // Picking a row fills both fields and closes the drop-down.
        assertFalse(latestPopup().isShowing());

        // Deleting row 1 (bravo_02) removes only that member and empties the account field.
        popupRow(login, 1).findViewById(R.id.iv_option_item_del).performClick();
        assertNull(MemberCache.getInstance().findMember("bravo_02"));
        assertNotNull(MemberCache.getInstance().findMember("alpha_01"));
        assertEquals("", account.getText().toString());
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Opens the drop-down and returns its row i. */
    private static View popupRow(Dialog login, int i) {
        // Each call clicks the more button, so the drop-down is reopened after a pick has closed
        // it.
        click(login, R.id.yr_sdk_login_item_iv_more_use);
        assertTrue(latestPopup().isShowing());
        ListView list = (ListView) latestPopup().getContentView().findViewById(R.id.yr_sdk_pwd_listview);
        // Builds the row straight from the adapter instead of reading it from the list, so it does
        // not depend on the popup being laid out.
        return list.getAdapter().getView(i, null, list);
    }
}
