/*
 * Shows a form with account, password and e-mail fields in the shared login layout. It either
 * creates a new account or, when built with a bind type and a member, binds that member to the new
 * credentials. The confirm button runs validateInput and then submit, which picks the register or
 * bind endpoint and sends the account and password along as extras. onHttpResult reads them back,
 * stores the member in MemberCache and the server's uid and sid in UserPrefs, reports the result
 * to the SDK's user-behaviour listener, and closes the dialog on success. Only one dialog is kept,
 * in a static field.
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
import storage.UserPrefs;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.bean.RegisterResult;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.DialogUtil;
import com.yr.gamesdk.utils.ParamSigner;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.widget.DeleteEditText;
import com.yr.gamesdk.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册界面，也用于把游客（type 2）或Facebook（type 3）帐号绑定到新帐号
 */
public class RegisterDialog implements HttpCallback {

    private static final String tag = "RegisterDialog";
    private static final String registerTag = "register";
    private static final String bindTag = "bind";
    private static final int TYPE_REGISTER = 1;
    private static final int TYPE_BIND_GUEST = 2;

    /**
     * Holds the last dialog shown by any instance; dismissDialog only dismisses it without
     * clearing the field.
     */
    private static Dialog dialog;

    private Activity activity;
    private int type;
    //被绑定的游客或Facebook用户
    private Member member;
    private List<InputItem> items = new ArrayList<>();
    private View view;
    private ListViewForScrollView listView;

    /**
     * Null until the delayed lookup in bindViews runs; validateInput returns false silently while
     * any of them is null.
     */
    DeleteEditText accountField;
    DeleteEditText passwordField;
    DeleteEditText emailField;

    public RegisterDialog(Activity activity) {
        // A plain registration has no member; only the bind branches in submit and onHttpResult
        // read member.
        this(activity, TYPE_REGISTER, null);
    }

    public RegisterDialog(Activity activity, int type, Member member) {
        // Dismissing and dropping the earlier dialog first keeps at most one of these on screen.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
        this.activity = activity;
        this.type = type;
        this.member = member;
        // Positions 0, 1 and 2 here are the child indexes bindViews reads back for the account,
        // password and e-mail fields.
        items.add(new InputItem(R.mipmap.yr_sdk_icon_user, 0, true, 2, R.string.yr_sdk_inputaccout, 18));
        items.add(new InputItem(R.mipmap.yr_sdk_icon_password, R.mipmap.yr_sdk_icon_eye, false, 3, R.string.yr_sdk_inputpassword, 18));
        items.add(new InputItem(0, 0, true, 4, R.string.yr_sdk_inputemail, 50));
        showDialog();
    }

    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showDialog() {
        SDKLoggerUtil.getLogger().i("open register dialog! type:" + type);
        view = LayoutInflater.from(activity).inflate(R.layout.yr_sdk_activity_dialog_login, null);
        bindViews();
        dialog = DialogUtil.showDialogWithHeight(activity, view);
    }

    private void bindViews() {
        ((TextView) view.findViewById(R.id.yr_sdk_tv_title))
                .setText(type == TYPE_REGISTER ? R.string.yr_sdk_register_title : R.string.yr_sdk_binding_title);
        view.findViewById(R.id.yr_sdk_ll_fb_login).setVisibility(View.GONE);
        // 服务条款
        view.findViewById(R.id.yr_sdk_bottom_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The terms page address is the configured base address followed by the
                // service-terms path.
                new WebFloatDialog(activity, R.string.yr_sdk_register_service_tile,
                        GameSDKConfig.getInstance().getMailingAddress() + RequestType.SERVICE_TERMS);
            }
        });

        listView = view.findViewById(R.id.yr_sdk_lv_border);
        listView.setAdapter(new LoginItemAdapter(activity, items));
        // The list's child rows exist only after layout, so the three fields are fetched by
        // position 200 ms later.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                accountField = listView.getChildAt(0).findViewById(R.id.yr_sdk_login_item_login_edtext);
                passwordField = listView.getChildAt(1).findViewById(R.id.yr_sdk_login_item_login_edtext);
                emailField = listView.getChildAt(2).findViewById(R.id.yr_sdk_login_item_login_edtext);
            }
        }, 200);

        ((TextView) view.findViewById(R.id.yr_sdk_tv_system_login)).setText(R.string.yr_sdk_register);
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
                dismissDialog();
                new LoginDialog(activity);
            }
        });
    }

    private void toast(int resId) {
        Toast.makeText(activity, activity.getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * The account and password rules are LoginDialog's; the e-mail may be left empty.
     */
    public boolean validateInput() {
        if (accountField == null || passwordField == null || emailField == null) {
            return false;
        }
        String account = accountField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        // Checks run in order, and only the first failure is toasted. Example: the account "ab"
        // fails the 6 to 18 length rule before the character rule is tried.
        if (account.length() == 0) {
            toast(R.string.yr_sdk_login_input_user_blank);
        } else if (account.length() < 6 || account.length() > 18) {
            toast(R.string.yr_sdk_login_hint);
        } else if (!account.matches("^[A-Z_a-z0-9]{1,}$")) {
            toast(R.string.yr_sdk_accferror);
        } else if (password.length() == 0) {
            toast(R.string.yr_sdk_login_input_pwd_blank);
        } else if (password.length() < 6 || password.length() > 18) {
            toast(R.string.yr_sdk_login_pwd_hint);
        } else if (email.length() > 0 && !DialogUtil.isValidEmail(email)) {
            toast(R.string.yr_sdk_emailformaterror);
        } else {
            return true;
        }
        return false;
    }

    private void submit() {
        RequestParams params = new RequestParams();
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("type", 1);
        String account = accountField.getText().toString().trim();
        params.put("account", account);
        String password = passwordField.getText().toString().trim();
        params.put("password", password);
        params.put("email", emailField.getText().toString().trim());
        params.put("channelId", GameSDKConfig.getInstance().getChannelId());
        params.put("ext", "");
        String requestTag = registerTag;
        String path = RequestType.REGISTER;
        // Both bind types send the member's user name, so member must be non-null here; the
        // one-argument constructor always passes TYPE_REGISTER and never reaches this branch.
        if (type != TYPE_REGISTER) {
            // 绑定：带上被绑定用户的帐号和类型（1 游客, 2 Facebook，同登录接口的userType）
            params.put("bindAccount", member.getUserName());
            // TYPE_BIND_GUEST sends "1", and every other non-register type, including 3, sends
            // "2".
            params.put("userType", type == TYPE_BIND_GUEST ? "1" : "2");
            requestTag = bindTag;
            path = RequestType.BIND;
        }
        RequestParams signParams = ParamSigner.sign(params);
        // The tag, account and password come back as extras[0], [1] and [2], so the callback saves
        // exactly what was submitted even if the fields change meanwhile.
        HttpRequest.create()
                .setExtraParams(requestTag, account, password)
                .showDialog(activity, false)
                .setParams(signParams)
                .postAsync(path, this);
    }

    @Override
    public void onHttpResult(String result, int errorNo, String[] extras, String errorMsg) {
        RegisterResult registerResult = new RegisterResult();
        // The result object goes to the listener in both outcomes; only success fills in the
        // account, sid and status.
        boolean succeed = ResponseChecker.checkResponse(result, errorNo, errorMsg);
        if (succeed) {
            JSONObject json = JSONObject.parseObject(result);
            String account = extras[1];
            String password = extras[2];
            // A bind saves the new credentials with the bound member's user type and a true flag,
            // while a plain registration only adds the account.
            if (bindTag.equals(extras[0])) {
                MemberCache.getInstance().saveMember(account, password, member.getUserType(), true);
            } else {
                MemberCache.getInstance().addMember(account, password);
            }
            String sid = json.getString("sid");
            // uid, sid and name are stored before the listener hears of the result, so its handler
            // can already read them.
            UserPrefs.setUserId(json.getString("uid"));
            UserPrefs.setUserSid(sid);
            UserPrefs.setUserName(account);
            registerResult.setAccounts(account);
            registerResult.setUserSID(sid);
            registerResult.setImpResultStatus(json.getString("status"));
            registerResult.setRegisterStatus(GameSDKUserBehaviorListener.Status.REGISTER_TYPE_SUCCEED);
            SDKLoggerUtil.getLogger().e(tag, "register ok:" + account);
        } else {
            registerResult.setRegisterStatus(GameSDKUserBehaviorListener.Status.REGISTER_TYPE_FAIRLY);
        }
        // Failures are reported too, with REGISTER_TYPE_FAIRLY, while the dialog stays open for
        // another try.
        YRGameSDKManager.getInstance().getSdkUserBehaviorListener().onRegister(registerResult);
        // Closing comes after the callback, so the form is still on screen while the listener
        // runs.
        if (succeed) {
            dismissDialog();
        }
    }
}
