/*
 * Opens the login dialog through Unity initialization, fills and submits its fields, reads the
 * EditText inside a row of the list-based dialogs, and filters the server's recorded requests by
 * path. Login success is read from the last LoginSuccess message sent to Unity and compared with
 * the format expectedLogin builds.
 */
package login;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.sdk.SdkTestCase;
import com.alibaba.fastjson.JSONObject;
import com.yr.gamesdk.R;

import java.util.List;

import sdkserver.SdkServer;

/** Helpers for the login dialogs: open them as Unity does, type into their rows. */
public abstract class LoginTestSupport extends SdkTestCase {
    protected Dialog openLogin() {
        unityInit();
        idleUntil(() -> showingDialogWith(R.id.yr_sdk_login_item_login_ed_use) != null);
        // After the dialog appears, 250 more ms let it settle before callers type into it.
        idleFor(250);
        return showingDialogWith(R.id.yr_sdk_login_item_login_ed_use);
    }

    protected static void type(Dialog dialog, int viewId, String text) {
        ((EditText) dialog.findViewById(viewId)).setText(text);
    }

    /** Types the account and password into the login dialog and presses its login button. */
    protected static void submitLogin(Dialog login, String account, String password) {
        type(login, R.id.yr_sdk_login_item_login_ed_use, account);
        type(login, R.id.yr_sdk_login_item_login_ed_pwd, password);
        click(login, R.id.yr_sdk_re_system_login);
    }

    /** The input of row i of a list dialog (register, bind, find password). */
    protected static EditText row(Dialog dialog, int i) {
        ListView list = (ListView) dialog.findViewById(R.id.yr_sdk_lv_border);
        // getChildAt covers only rows already laid out, so callers idle the looper before reading
        // rows.
        return (EditText) list.getChildAt(i).findViewById(R.id.yr_sdk_login_item_login_edtext);
    }

    protected List<SdkServer.Request> requests(String path) {
        // Keeps the order in which the server recorded the requests, so the last element is the
        // latest request.
        return server.getRequests().stream().filter(r -> r.path.equals(path)).toList();
    }

    /** The parameters of the last request to this path. */
    protected JSONObject last(String path) {
        List<SdkServer.Request> sent = requests(path);
        // Throws when no request to the path was recorded, since the index would be -1.
        return sent.get(sent.size() - 1).params;
    }

    protected String loginSuccess() {
        return lastUnityMessage("LoginSuccess");
    }

    protected static String expectedLogin(String sid) {
        // Only the session id varies between logins; the other fields are fixed text.
        return "uin@" + sid + "@code@@time@@level@";
    }
}
