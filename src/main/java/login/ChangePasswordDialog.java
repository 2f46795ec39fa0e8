/*
 * Shows a change-password form in a dialog, built from three input rows handed to
 * LoginItemAdapter, with the account filled in. The constructor first closes any dialog still held
 * in the shared static field, then builds the rows and shows the view. The row edit fields are
 * looked up 200 ms later, once the list has laid out its children. Pressing the confirm button
 * runs validateInput and then submitChange, which posts a signed request with this object as the
 * callback. On a successful reply, onHttpResult stores the new credentials in MemberCache, closes
 * the dialog and opens LoginDialog; the back button opens LoginDialog directly.
 */
package login;

import app.callback.HttpCallback;
import app.http.HttpRequest;
import app.http.RequestType;
import app.http.ResponseChecker;
import app.keyed.RequestParams;
import adapter.LoginItemAdapter;
import model.InputItem;
import storage.MemberCache;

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
 * 改密码登录界面
 */
public class ChangePasswordDialog implements HttpCallback {

    //日志
    private static final String tag = "ChangePasswordDialog";
    //修改密码TAG
    private static final String changePwdTag = "change_pwd";

    private Activity activity;

    private List<InputItem> items;

    /**
     * Static, so only one change-password dialog exists at a time; a new instance or dismissDialog
     * closes the one held here.
     */
    private static Dialog dialog;

    private View view;

    //列表视图
    private ListViewForScrollView listView;
    //登录项适配器
    LoginItemAdapter adapter;

    //账号输入框
    DeleteEditText accountField;
    //密码输入框
    DeleteEditText oldPasswordField;
    DeleteEditText newPasswordField;

    //帐号
    private String account;

    /**
     * 构造方法
     */
    public ChangePasswordDialog(Activity activity, String account) {
        // Closes a dialog left over from an earlier instance before this one replaces the static
        // reference.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
        this.activity = activity;
        items = new ArrayList<>();
        this.account = account;
        // Row order matters: bindViews reads the account field from child 0, the old password from
        // child 1 and the new password from child 2.
        items.add(new InputItem(R.mipmap.yr_sdk_icon_user, 0, true, 2, R.string.yr_sdk_inputaccout, 18));
        items.add(new InputItem(R.mipmap.yr_sdk_icon_password, R.mipmap.yr_sdk_icon_eye, false, 3, R.string.yr_sdk_login_oldpwd_hint, 18));
        items.add(new InputItem(R.mipmap.yr_sdk_icon_password, R.mipmap.yr_sdk_icon_eye, false, 3, R.string.yr_sdk_login_newpwd_hint, 18));
        showDialog();
    }

    /**
     * 关闭弹出框
     */
    public static void dismissDialog() {
        // The static reference stays set after dismissing; the next constructor clears it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 弹出框显示
     */
    private void showDialog() {

        SDKLoggerUtil.getLogger().i("open change password dialog!");
        view = LayoutInflater.from(activity).inflate(
                R.layout.yr_sdk_activity_dialog_login, null);

        bindViews();
        // Stored in the static field so that dismissDialog can reach it from the click and HTTP
        // callbacks.
        dialog = DialogUtil.showDialogWithHeight(activity, view);
    }

    private void bindViews() {

        ((TextView) view.findViewById(R.id.yr_sdk_tv_title)).setText(R.string.yr_sdk_chage_password);
        ///隐藏FB登录入口
        view.findViewById(R.id.yr_sdk_ll_fb_login).setVisibility(View.GONE);
        ///隐藏底部信息
        view.findViewById(R.id.yr_sdk_bottom_info).setVisibility(View.GONE);

        listView = view
                .findViewById(R.id.yr_sdk_lv_border);
        adapter = new LoginItemAdapter(activity, items);
        listView.setAdapter(adapter);
        // ListView creates row views only after layout, so the fields are looked up after a 200 ms
        // delay; until then they stay null and validateInput returns false.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // These child indexes match the order of the items built in the constructor.
                accountField = listView.getChildAt(0).findViewById(R.id.yr_sdk_login_item_login_edtext);
                accountField.setText(account);
                // Puts the cursor after the prefilled account text.
                accountField.setSelection(accountField.getText().length());
                oldPasswordField = listView.getChildAt(1).findViewById(R.id.yr_sdk_login_item_login_edtext);
                newPasswordField = listView.getChildAt(2).findViewById(R.id.yr_sdk_login_item_login_edtext);
            }
        }, 200);
        ((TextView) view.findViewById(R.id.yr_sdk_tv_system_login))
                .setText(R.string.yr_sdk_sure);
        view.findViewById(R.id.yr_sdk_re_system_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitChange reads the fields directly, so it only runs after validation has
                // found them present and within limits.
                if (validateInput()) {
                    submitChange();
                }
            }
        });

        view.findViewById(R.id.yr_sdk_iv_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                new LoginDialog(activity);
            }
        });
    }

    private void submitChange() {

        // All fields must be added before the ParamSigner.sign call, since the signed set is what
        // gets sent.
        RequestParams params = new RequestParams();
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("type", 1);
        final String account = accountField.getText().toString().trim();
        params.put("account", account);
        params.put("password", oldPasswordField.getText().toString().trim());
        final String nPassword = newPasswordField.getText().toString().trim();
        params.put("nPassword", nPassword);
        RequestParams signparams = ParamSigner.sign(params);
        // The tag, account and new password go in as extras, so onHttpResult gets them back as
        // extras[0], extras[1] and extras[2] without reading the fields again.
        HttpRequest.create()
                .setExtraParams(changePwdTag, account, nPassword)
                .showDialog(activity, false)
                .setParams(signparams)
                .postAsync(RequestType.CHANGE_PASSWORD, this);
    }

    /**
     * 验证输入
     */
    public boolean validateInput() {

        // Returns false without a message while the delayed field lookup in bindViews has not run
        // yet.
        if ((accountField == null) || (oldPasswordField == null)) {
            return false;
        }
        String account = accountField.getText().toString().trim();
        String oldPassword = oldPasswordField.getText().toString().trim();
        String newPassword = newPasswordField.getText().toString().trim();
        // Checks run in order and stop at the first failure, showing one toast each: blank
        // account, account length outside 6 to 18, characters other than letters, digits and
        // underscore, blank password, password length outside 6 to 18, then an unchanged password.
        // For example, "ab_12" fails the length check before the character check is reached.
        if (account.length() == 0) {
            Toast.makeText(activity,
                            activity.getResources().getString(
                                    R.string.yr_sdk_login_input_user_blank),
                            Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if ((account.length() < 6) || (account.length() > 18)) {
            Toast.makeText(activity,
                            activity.getResources().getString(
                                    R.string.yr_sdk_login_hint),
                            Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (!account
                .matches("^[A-Z_a-z0-9]{1,}$")) {
            Toast.makeText(activity,
                            activity.getResources().getString(
                                    R.string.yr_sdk_accferror),
                            Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if ((oldPassword.length() == 0) || newPassword.length() == 0) {
            Toast.makeText(activity,
                            activity.getResources().getString(
                                    R.string.yr_sdk_login_input_pwd_blank),
                            Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if ((oldPassword.length() < 6) || (oldPassword.length() > 18)
                || newPassword.length() < 6 || (newPassword.length() > 18)) {
            Toast.makeText(activity,
                            activity.getResources().getString(
                                    R.string.yr_sdk_login_pwd_hint),
                            Toast.LENGTH_SHORT)
                    .show();
            return false;
        } else if (oldPassword.equals(newPassword)) {
            Toast.makeText(activity,
                    activity.getString(R.string.yr_sdk_newpasswordnochange), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void onHttpResult(String result, int errorNo, String[] extras, String errorMsg) {
        // Only replies tagged by submitChange are handled; on a failed check nothing more is done
        // here and the dialog stays open.
        if (ResponseChecker.checkResponse(result, errorNo, errorMsg)
                && changePwdTag.equals(extras[0])) {
            Toast.makeText(
                            activity,
                            activity.getString(R.string.yr_sdk_passwordchangesuccess),
                            Toast.LENGTH_SHORT)
                    .show();
            String account = extras[1];
            String nPassword = extras[2];
            // Saves the account with the new password taken from the extras, not from the fields,
            // which may have changed since sending.
            MemberCache.getInstance().addMember(account, nPassword);
            dismissDialog();
            new LoginDialog(activity);
        }
    }
}
