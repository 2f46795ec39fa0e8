/*
 * Shows the password-recovery dialog, built from the shared login layout with its extra sections
 * hidden. It has an account field prefilled with the given account and an e-mail field. The
 * confirm button validates both fields, then posts a signed request. The response callback,
 * matched by its tag, toasts success, closes the dialog and reopens LoginDialog. The back arrow
 * returns to LoginDialog directly. Only one dialog is kept, in a static field, so a new instance
 * first dismisses any earlier one, and closeAll reaches whichever is current.
 */
package login;

import app.callback.HttpCallback;
import app.http.HttpRequest;
import app.http.RequestType;
import app.http.ResponseChecker;
import app.keyed.RequestParams;
import adapter.LoginItemAdapter;
import model.InputItem;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yr.gamesdk.R;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.utils.DialogUtil;
import com.yr.gamesdk.utils.ParamSigner;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.widget.DeleteEditText;
import com.yr.gamesdk.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 找回密码界面（密码错误提示框的确认按钮打开）：帐号与注册邮箱一致时，服务器把密码发到邮箱
 */
public class DialogCloser implements HttpCallback {

    private static final String findPwdTag = "find_pwd";

    /**
     * Holds the last dialog shown by any instance. showDialog reassigns it, and closeAll only
     * dismisses it without clearing the field.
     */
    private static Dialog dialog;

    private Activity activity;
    private String account;
    private List<InputItem> items = new ArrayList<>();
    private View view;
    private ListViewForScrollView listView;

    /**
     * Both fields stay null until the delayed lookup in bindViews runs; until then validateInput
     * returns false without any toast.
     */
    DeleteEditText accountField;
    DeleteEditText emailField;

    public DialogCloser(Activity activity, String account) {
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
        this.activity = activity;
        this.account = account;
        // Item order fixes the child positions read back later: 0 is the account row and 1 the
        // e-mail row.
        items.add(new InputItem(R.mipmap.yr_sdk_icon_user, 0, true, 2, R.string.yr_sdk_inputaccout, 18));
        items.add(new InputItem(0, 0, true, 2, R.string.yr_sdk_email_hint, 50));
        showDialog();
    }

    public static void closeAll() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showDialog() {
        SDKLoggerUtil.getLogger().i("open find password dialog!");
        view = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_activity_dialog_login, null);
        bindViews();
        dialog = DialogUtil.showDialogWithHeight(activity, view);
    }

    private void bindViews() {
        ((TextView) view.findViewById(R.id.yr_sdk_tv_title)).setText(R.string.yr_sdk_find_password);
        view.findViewById(R.id.yr_sdk_ll_fb_login).setVisibility(View.GONE);
        view.findViewById(R.id.yr_sdk_bottom_info).setVisibility(View.GONE);

        listView = view.findViewById(R.id.yr_sdk_lv_border);
        listView.setAdapter(new LoginItemAdapter(activity, items));
        // The list's child rows exist only after layout, so the fields are fetched by position 200
        // ms later; a confirm tap before then does nothing.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                accountField = listView.getChildAt(0).findViewById(R.id.yr_sdk_login_item_login_edtext);
                accountField.setText(account);
                emailField = listView.getChildAt(1).findViewById(R.id.yr_sdk_login_item_login_edtext);
            }
        }, 200);

        ((TextView) view.findViewById(R.id.yr_sdk_tv_system_login)).setText(R.string.yr_sdk_sure);
        view.findViewById(R.id.yr_sdk_re_system_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validateInput()) {
                    submit();
                }
            }
        });

        view.findViewById(R.id.yr_sdk_iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed before LoginDialog opens its own.
                closeAll();
                new LoginDialog(activity);
            }
        });
    }

    public boolean validateInput() {
        if (accountField == null || emailField == null) {
            return false;
        }
        // The account is only checked for being non-blank after trimming, while the e-mail must
        // pass isValidEmail; the first failure is toasted and stops the check.
        if (accountField.getText().toString().trim().length() == 0) {
            Toast.makeText(activity, activity.getString(R.string.yr_sdk_login_input_user_blank), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!DialogUtil.isValidEmail(emailField.getText().toString().trim())) {
            Toast.makeText(activity, activity.getString(R.string.yr_sdk_emailformaterror), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submit() {
        RequestParams params = new RequestParams();
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("type", 1);
        params.put("account", accountField.getText().toString().trim());
        params.put("email", emailField.getText().toString().trim());
        params.put("channelId", GameSDKConfig.getInstance().getChannelId());
        params.put("ext", "");
        // The signed set, not params, is what gets sent.
        RequestParams signParams = ParamSigner.sign(params);
        // The tag travels with the request and comes back as extras[0], so onHttpResult can tell
        // which request answered.
        HttpRequest.create()
                .setExtraParams(findPwdTag)
                .showDialog(activity, false)
                .setParams(signParams)
                .postAsync(RequestType.FIND_PASSWORD, this);
    }

    /**
     * A refusal (unknown user, other e-mail, guest account) is toasted by ResponseChecker and the
     * dialog stays open.
     */
    @Override
    public void onHttpResult(String result, int errorNo, String[] extras, String errorMsg) {
        // Both conditions must hold; a failed check or a different tag leaves the dialog as it is.
        if (ResponseChecker.checkResponse(result, errorNo, errorMsg) && findPwdTag.equals(extras[0])) {
            Toast.makeText(activity, activity.getString(R.string.yr_sdk_find_password_success), Toast.LENGTH_SHORT).show();
            closeAll();
            new LoginDialog(activity);
        }
    }
}
