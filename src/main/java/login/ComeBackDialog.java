/*
 * Greets a returning member in a non-cancelable dialog and logs them in automatically after a
 * three-second countdown, or at once when the login button is pressed. The dialog and the
 * countdown are held in static fields shared by all instances. The constructor and dismissAll
 * cancel both, and the dismiss listener cancels the timer whenever the dialog closes. When the
 * countdown ends, the member's user type picks the route: account or guest login by signed HTTP
 * request, or a FacebookLoginHelper login. onHttpResult reads the reply, saves session data to
 * UserPrefs and MemberCache, reports a LoginResult to the SDK listener and, on an empty or
 * unparsable reply, falls back to LoginDialog.
 */
package login;

import app.callback.HttpCallback;
import app.http.HttpRequest;
import app.http.RequestType;
import app.http.ResponseChecker;
import app.keyed.RequestParams;
import storage.MemberCache;
import storage.UserPrefs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.DialogUtil;
import com.yr.gamesdk.utils.FacebookLoginHelper;
import com.yr.gamesdk.utils.ParamSigner;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import org.json.JSONObject;

/**
 *　重新登陆备份登陆类
 */
public class ComeBackDialog implements HttpCallback {

    private static final String tag = "ComeBackDialog";
    /**
     * Sent as the first request extra, so that onHttpResult can tell which request a reply belongs
     * to.
     */
    private static final String loginTag = "req_login";
    private static final String guestTag = "req_guest";

    private Activity activity;

    private Member member;

    private static Dialog dialog;
    private View view;
    private TextView switchAccountText;
    /**
     * Static, so a new instance or dismissAll can cancel a countdown started by another instance;
     * otherwise an old timer would still fire a login.
     */
    private static CountDownTimer countDownTimer;
    //倒计时显示
    private TextView countdownText;

    /**
     * 构造方法，显示界面
     */
    public ComeBackDialog(Activity activity, Member member) {
        this.activity = activity;
        this.member = member;
        // Clears the previous dialog and timer before showDialog creates new ones and overwrites
        // the static fields.
        if (dialog != null) {
            if (dialog.isShowing())
                dialog.dismiss();
            dialog = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        showDialog();
    }

    /**
     * 销毁所有弹出框
     */
    public static void dismissAll() {

        // Unlike the constructor, this keeps the static dialog reference; only the timer reference
        // is cleared.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showDialog() {

        SDKLoggerUtil.getLogger().i("open come back dialog!");
        view = LayoutInflater.from(activity).inflate(
                R.layout.yr_sdk_activity_dialog_login, null);

        bindViews();
        // bindViews has already started the countdown by the time the dialog itself is created on
        // the next line.
        init();
        dialog = DialogUtil.showDialogWithHeight(activity, view);
        // Not cancelable, so the back key cannot close it; it closes only through its buttons or
        // after a login reply.
        dialog.setCancelable(false);
        // Covers every close path, including dismiss calls from other classes, so the timer cannot
        // fire a login after the dialog is gone.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 弹出框销毁时，将倒计时销毁
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        });
    }

    private void bindViews() {

        /// 设置标题
        ((TextView) view.findViewById(R.id.yr_sdk_tv_title)).setText(R.string.yr_sdk_welcome_titile);

        /// 隐藏FB登录入口和底部信息
        view.findViewById(R.id.yr_sdk_ll_fb_login).setVisibility(View.GONE);
        view.findViewById(R.id.yr_sdk_bottom_info).setVisibility(View.GONE);

        /// 显示帐号绑定和切换账号区域
        view.findViewById(R.id.yr_sdk_ll_binding).setVisibility(View.VISIBLE);
        view.findViewById(R.id.yr_sdk_re_switch_account).setVisibility(View.VISIBLE);


        switchAccountText = view.findViewById(R.id.yr_sdk_login_tv_switch_account);

        switchAccountText.setText((member.getUserName()));
        View viewCop = view.findViewById(R.id.view_cop);
        countdownText = view.findViewById(R.id.yr_sdk_tv_system_login);
        //重新设置倒计时
        countDownTimer = new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds rounded up: with 2600 ms left, 2600 / 1000 + 1 gives 3, and
                // with 400 ms left it gives 1.
                countdownText.setText(activity.getString(R.string.yr_sdk_auto_login, millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                // A user type that matches none of the three constants starts no login and leaves
                // the dialog open.
                if (member.getUserType() == MemberCache.USER_TYPE_ACCOUNT) {
                    accountLogin();
                } else if (member.getUserType() == MemberCache.USER_TYPE_GUEST) {
                    guestLogin();
                } else if (member.getUserType() == MemberCache.USER_TYPE_BOUND) {
                    FacebookLoginHelper facebookLoginHelper = FacebookLoginHelper.getInstance();
                    // This login does not report back through onHttpResult, so the dialog and
                    // timer are closed right away.
                    facebookLoginHelper.beginLogin(activity);
                    facebookLoginHelper.login();
                    dismissAll();
                }
            }
        };
        countDownTimer.start();
        //设置立即登陆
        view.findViewById(R.id.yr_sdk_re_system_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 选择最近登陆的立即登陆
                if (countDownTimer != null) {
                    // Cancels first so the timer cannot call onFinish a second time, then runs the
                    // login at once.
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }
        });

        //设置切换账号
        view.findViewById(R.id.yr_sdk_login_tv_switch_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAll also cancels the countdown, so no automatic login follows the switch.
                new LoginDialog(activity);
                dismissAll();
            }
        });

        // 设置FB帐号绑定
        View fbAccountBindingView = view.findViewById(R.id.yr_sdk_re_fb_account_binding);
        fbAccountBindingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Both binding buttons hand the current member to RegisterDialog and then close
                // this dialog along with its countdown.
                new RegisterDialog(activity, 3, member);
                dismissAll();
            }
        });

        // 设置游客帐号绑定
        View touristAccountBindingView = view.findViewById(R.id.yr_sdk_re_tourist_account_binding);
        touristAccountBindingView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                new RegisterDialog(activity, 2, member);
                dismissAll();
            }
        });

        //根据用户类型筛选显示FB帐号绑定还是游客帐号绑定
        if (member.getUserType() == MemberCache.USER_TYPE_ACCOUNT || member.isOtherUserBinding()) {
            fbAccountBindingView.setVisibility(View.INVISIBLE);
            touristAccountBindingView.setVisibility(View.INVISIBLE);
            viewCop.setVisibility(View.INVISIBLE);
        } else if (member.getUserType() == MemberCache.USER_TYPE_GUEST) {
            fbAccountBindingView.setVisibility(View.GONE);
            touristAccountBindingView.setVisibility(View.VISIBLE);
            viewCop.setVisibility(View.GONE);
        } else if (member.getUserType() == MemberCache.USER_TYPE_BOUND) {
            fbAccountBindingView.setVisibility(View.VISIBLE);
            touristAccountBindingView.setVisibility(View.GONE);
            viewCop.setVisibility(View.GONE);
        }

        View backView = view.findViewById(R.id.yr_sdk_iv_title_left);
        // The back button is hidden, so leaving this dialog goes through the login, switch or
        // binding buttons.
        backView.setVisibility(View.GONE);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAll();
            }
        });
    }


    private void init() {
    }




    private void guestLogin() {
        // Guest login identifies the device by UniqueIdentifierUtil.getId() instead of stored
        // credentials.
        RequestParams params = new RequestParams();
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("type", 1);
        params.put("nuid", UniqueIdentifierUtil.getId());
        params.put("nsid", "");
        params.put("userType", "1");
        params.put("channelId", GameSDKConfig.getInstance().getChannelId());
        params.put("ext", "");
        RequestParams signparams = ParamSigner.sign(params);
        // Only the tag is passed as an extra; onHttpResult takes account details from the member
        // held by this instance.
        HttpRequest.create().setExtraParams(new String[]{guestTag})
                .showDialog(activity, false).setParams(signparams)
                .postAsync(RequestType.GUEST_LOGIN, this);
    }


    private void accountLogin() {

        RequestParams params = new RequestParams();
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("type", 1);
        // Sends the name and password stored on the member, so no input is needed from the user.
        params.put("account", member.getUserName());
        params.put("password", member.getUserPassword());
        params.put("channelId", GameSDKConfig.getInstance().getChannelId());
        params.put("ext", "");
        RequestParams signparams = ParamSigner.sign(params);

        HttpRequest.create().setExtraParams(loginTag).showDialog(activity, false)
                .setParams(signparams).postAsync(RequestType.LOGIN, this);
    }

    @Override
    public void onHttpResult(String result, int errorNo, String[] extras, String errorMsg) {


        SDKLoggerUtil.getLogger().e("errorNo:"+errorNo);
        GameSDKUserBehaviorListener sdkUserBehaviorListener =
                YRGameSDKManager.getInstance().getSdkUserBehaviorListener();
        // Stays true for replies with a known tag; for any other tag the listener is still called,
        // but the dialog is kept open.
        boolean isdimiss = true;
        LoginResult loginResult = new LoginResult();
        try {
            // A missing JSON field makes getString throw, which lands in the catch and is then
            // handled like an empty reply.
            if (guestTag.equals(extras[0])) {
                if (ResponseChecker.checkResponse(result, errorNo, errorMsg)) {
                    JSONObject responseJson = new JSONObject(result);
                    loginResult.setImpResultStatus(responseJson.getString("status"));
                    loginResult.setLoginStatus(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_SUCCEED);
                    loginResult.setLoginType(GameSDKUserBehaviorListener.LoginType.GUEST);
                    String userName = responseJson.getString("account");
                    String flag = responseJson.getString("flag");
                    if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(flag)) {
                        loginResult.setAccounts(userName);
                        UserPrefs.setUserName(userName);
                        // A flag of "1" marks the guest as bound to another account; the member is
                        // saved with an empty password.
                        boolean isBandOTHERUser = "1".equals(flag) ? true : false;
                        MemberCache.getInstance().saveMember(userName, "", MemberCache.USER_TYPE_GUEST, isBandOTHERUser);
                        loginResult.setBindUser(isBandOTHERUser);
                    }
                    String uid = responseJson.getString("uid");
                    if (!TextUtils.isEmpty(uid)) {
                        UserPrefs.setUserId(uid);
                    }
                    String sid = responseJson.getString("sid");
                    if (!TextUtils.isEmpty(sid)) {
                        UserPrefs.setUserSid(sid);
                        loginResult.setUserSID(sid);
                    }
                    // A guest session clears any stored FB user id and sid.
                    UserPrefs.setFbUserId("");
                    UserPrefs.setFbUserSid("");
                } else {
                    loginResult.setLoginStatus(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY);
                    loginResult.setLoginType(GameSDKUserBehaviorListener.LoginType.GUEST);
                    loginResult.setBindUser(false);
                    if ("GuestWithoutDID".equals(loginResult.getImpResultStatus())) {
                        ResponseChecker.showToast(activity.getString(R.string.yr_sdk_permission_states_phone, Manifest.permission.READ_PHONE_STATE));
                        loginResult.setErrorInfo(Manifest.permission.READ_PHONE_STATE);
                    }
                }
            } else if (loginTag.equals(extras[0])) {
                // The member's credentials are saved again only after the server accepts them.
                if (ResponseChecker.checkResponse(result, errorNo, errorMsg)) {
                    JSONObject responseJson = new JSONObject(result);
                    String sid = responseJson.getString("sid");
                    loginResult.setImpResultStatus(responseJson.getString("status"));
                    if (!TextUtils.isEmpty(sid)) {
                        UserPrefs.setUserSid(sid);
                        loginResult.setUserSID(sid);
                    }
                    SDKLoggerUtil.getLogger().e(tag, "login info Verification  ok!");
                    MemberCache.getInstance().addMember(member.getUserName(), member.getUserPassword());
                    UserPrefs.setUserName(member.getUserName());
                    //1.设置登录状态
                    loginResult.setLoginStatus(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_SUCCEED);
                    //2.用户类型
                    loginResult.setLoginType(GameSDKUserBehaviorListener.LoginType.ACCOUNTS);
                    //3.设置账号
                    loginResult.setAccounts(member.getUserName());
                    //4.设置是否绑定
                    loginResult.setBindUser(true);

                    String uid = responseJson.getString("uid");
                    if (!TextUtils.isEmpty(uid)) {
                        UserPrefs.setUserId(uid);
                        // A stored FB user id is kept only when it matches the uid just returned.
                        // A different uid clears the FB id and sid; a matching one updates the FB
                        // sid to the new session.
                        String fbUserId = UserPrefs.getFbUserId();
                        if (!Utility.isNullOrEmpty(fbUserId)) {
                            if (!fbUserId.equals(uid)) {
                                UserPrefs.setFbUserId("");
                                UserPrefs.setFbUserSid("");
                            } else {
                                if (!Utility.isNullOrEmpty(sid)) {
                                    UserPrefs.setFbUserSid(sid);
                                }
                            }
                        }
                    }
                } else {
                    loginResult.setLoginStatus(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY);
                    loginResult.setLoginType(GameSDKUserBehaviorListener.LoginType.ACCOUNTS);
                    loginResult.setBindUser(false);
                }
            } else {
                isdimiss = false;
            }
            // The success toast, the login event and the closing of the dialog all happen only
            // when a listener is registered.
            if (sdkUserBehaviorListener != null) {
                if (loginResult.getLoginStatus() == GameSDKUserBehaviorListener.Status.LOGIN_TYPE_SUCCEED) {
                    ResponseChecker.showToast(activity.getString(R.string.yr_sdk_loginsuccess));
                    AppsFlyerLib.getInstance().trackEvent(activity, "af_login", null);
                }
                sdkUserBehaviorListener.onLogin(loginResult);
                if (isdimiss) {
                    dismissAll();
                }
            }
        } catch (Exception e) {
            // 应答无法解析时与无应答一样按登录失败处理
            result = null;
        }

        // result is null here either when the reply was empty from the start or when parsing
        // failed, since the catch sets it to null. A failure is then reported, this dialog is
        // closed and LoginDialog is opened for a manual login.
        if (result == null || result.equals("")) {
            loginResult.setLoginStatus(GameSDKUserBehaviorListener.Status.LOGIN_TYPE_FAIRLY);
            // A tag matching neither request leaves the login type unset.
            if (loginTag.equals(extras[0])) {
                loginResult.setLoginType(GameSDKUserBehaviorListener.LoginType.ACCOUNTS);
            } else if (guestTag.equals(extras[0])) {
                loginResult.setLoginType(GameSDKUserBehaviorListener.LoginType.GUEST);
            }
            loginResult.setBindUser(false);
            if (sdkUserBehaviorListener != null) {
                sdkUserBehaviorListener.onLogin(loginResult);
            }
            dismissAll();
            new LoginDialog(activity);
        }
    }
}
