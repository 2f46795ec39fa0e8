/*
 * Runs a Facebook sign-in and turns it into an SDK account session, which is reported to the game
 * through a listener. beginLogin must come first: it stores the activity, reads the cached
 * Facebook session id, logs the Facebook SDK out when there is none, and registers the result
 * callbacks. login then either asks the server to verify the cached session or starts a Facebook
 * sign-in. A successful sign-in stores the token and user id and posts a signed login request.
 * Both server replies arrive in onHttpResult, told apart by an action name, and fill one shared
 * LoginResult that is delivered on the UI thread.
 */
package com.yr.gamesdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.yr.gamesdk.R;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.GameSDKConfig.ActivityResultType;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener.LoginType;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener.Status;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import app.callback.HttpCallback;
import app.http.HttpRequest;
import app.http.RequestType;
import app.http.ResponseChecker;
import app.keyed.RequestParams;
import storage.MemberCache;
import storage.UserPrefs;

public class FacebookLoginHelper implements HttpCallback {
    private static final String TAG = "FacebookLoginHelper";
    private static final String PROFILE_FIELDS = "id,name";
    private static final String FACEBOOK_LOGIN_ACTION = "FacebookLogin";
    private static final String VERIFY_SID_ACTION = "VerifySid";
    /**
     * Created lazily. The constructor reads the callback manager from YRGameSDKManager once, so
     * the instance keeps whatever manager existed at first use.
     */
    private static FacebookLoginHelper instance;
    private Activity activity;
    private CallbackManager callbackManager;
    private LoginManager loginManager;

    private GameSDKUserBehaviorListener loginListener;
    /**
     * Empty means no stored Facebook session. login() uses this to choose between verifying the
     * session and starting a fresh sign-in. Only beginLogin sets it.
     */
    private String cachedSid = "";
    /**
     * One result object shared by every callback and server path and handed to the listener. Each
     * registerFacebookCallback call replaces it with a new one.
     */
    private LoginResult loginResult;

    private FacebookLoginHelper() {
        callbackManager = YRGameSDKManager.getInstance().getFaceBookCallbackManager();
    }

    public static FacebookLoginHelper getInstance() {
        // The lock is taken only while instance is still null, and null is checked again inside it
        // before creating the object.
        if (instance == null) {
            synchronized (FacebookLoginHelper.class) {
                if (instance == null) {
                    instance = new FacebookLoginHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 上次登录验证
     * @param sessionId
     */
    private void requestVerifySid(String sessionId) {
        RequestParams params = new RequestParams();
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("sid", sessionId);
        params.put("channelId", GameSDKConfig.getInstance().getChannelId());
        params.put("ext", "");

        // The signed copy returned by ParamSigner is what gets posted.
        RequestParams sign = ParamSigner.sign(params);
        // The action name travels as the extra param so onHttpResult can tell this reply apart. If
        // verification fails there, a fresh Facebook sign-in starts instead of a failure being
        // reported.
        HttpRequest.create()
                .setExtraParams(new String[]{VERIFY_SID_ACTION})
                .showDialog(activity, false)
                .setParams(sign)
                .postAsync(RequestType.VERIFY_SID, this);
    }

    /**
     * FaceBook 登录结果回调
     */
    private void registerFacebookCallback() {
        // The listener is read at registration time, so a listener set on the manager later is not
        // used until beginLogin runs again.
        this.loginListener = YRGameSDKManager.getInstance().getSdkUserBehaviorListener();
        loginResult = new LoginResult();

        getLoginManager().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                handleLoginSuccess(loginResult);
            }

            /**
             * 处理登录成功
             * @param loginResult
             */
            private void handleLoginSuccess(com.facebook.login.LoginResult loginResult) {
                // The outer field must be named explicitly here because the loginResult parameter
                // hides it.
                FacebookLoginHelper.this.loginResult.setLoginStatus(Status.LOGIN_TYPE_SUCCEED);
                FacebookLoginHelper.this.loginResult.setLoginType(LoginType.FACEBOOK);
                FacebookLoginHelper.this.loginResult.setImpResultStatus("onSuccess");

                AccessToken accessToken = loginResult.getAccessToken();
                // The Facebook token is stored as the user sid, and the Facebook user id as both
                // user id and user name. requestFacebookLogin then sends these as nsid and nuid.
                UserPrefs.setUserSid(accessToken.getToken());
                SDKLoggerUtil.getLogger().e(TAG, "fb userId:%s", accessToken.getUserId());
                UserPrefs.setUserId(accessToken.getUserId());
                UserPrefs.setUserName(accessToken.getUserId());
                FacebookLoginHelper.this.loginResult.setAccounts(accessToken.getUserId());
                requestFacebookLogin();
            }

            @Override
            public void onCancel() {
                // In onCancel and onError, loginResult is the helper's field, because no parameter
                // hides it.
                loginResult.setImpResultStatus("onCancel");
                loginResult.setLoginStatus(Status.LOGIN_TYPE_CANCEL);
                loginResult.setLoginType(LoginType.FACEBOOK);
                loginResult.setBindUser(false);
                // The toast is shown only while the activity is still alive, but the listener is
                // notified either way.
                if (null != activity && !activity.isFinishing()) {
                    String strResource = activity.getString(R.string.yr_sdk_login_cancel);
                    SDKLoggerUtil.getLogger().e(TAG,strResource);
                    Toast.makeText(activity, strResource, Toast.LENGTH_SHORT).show();
                }
                notifyLoginListener();
            }

            @Override
            public void onError(FacebookException error) {
                loginResult.setImpResultStatus("onError:");
                loginResult.setErrorInfo(error.getMessage());
                loginResult.setLoginStatus(Status.LOGIN_TYPE_FAIRLY);
                loginResult.setLoginType(LoginType.FACEBOOK);
                loginResult.setBindUser(false);
                if (null != activity && !activity.isFinishing()) {
                    String strResource = activity.getString(R.string.yr_sdk_login_error);
                    Toast.makeText(activity, strResource, Toast.LENGTH_SHORT).show();
                    SDKLoggerUtil.getLogger().e(TAG,strResource + error.getMessage());
                }
                notifyLoginListener();

            }
        });

    }

    /**
     * 发起facebook登录
     */
    private void loginWithFacebook() {

        // Without an activity from beginLogin this returns at once, and the listener is not
        // notified.
        if (activity == null || !(activity instanceof Activity)) {
            SDKLoggerUtil.getLogger().e(TAG, "not set activity");
            return;
        }
        SDKLoggerUtil.getLogger().e(TAG, "loginWith FaceBook");
        // Facebook is recorded as the pending result type in SuperTool before the sign-in screen
        // is launched.
        SuperTool.getInstance().setPayType(ActivityResultType.FACEBOOK);

        // Only the public profile permission is requested.
        List<String> permissionNeeds = Arrays.asList("public_profile");

//  facebook登录
        SDKLoggerUtil.getLogger().e(TAG, "LoginFaceBook");
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionNeeds);
    }

    private LoginManager getLoginManager() {
        if (loginManager == null) {
            loginManager = LoginManager.getInstance();
        }
        return loginManager;
    }

    private void notifyLoginListener() {
        // With no activity this does nothing. Otherwise the listener runs on the activity's UI
        // thread, whatever thread the result arrived on.
        if (this.activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loginListener != null) {
                        loginListener.onLogin(loginResult);
                    }
                }
            });
        }
    }

    public void beginLogin(Activity activity) {
        this.activity = activity;

        cachedSid = UserPrefs.getFbUserSid();
        // With no cached session, any session the Facebook SDK holds is logged out before the
        // callbacks are registered.
        if (Utility.isNullOrEmpty(cachedSid)) {
            logout();
        }
        SDKLoggerUtil.getLogger().e(TAG,  "beginFacebookLogin init");
        registerFacebookCallback();
    }

    /**
     * Called from handleLoginSuccess, after UserPrefs already holds the Facebook user id and token
     * read below.
     */
    public void requestFacebookLogin() {
        RequestParams params = new RequestParams();
        params.put("appId", GameSDKConfig.getInstance().getAppId());
        params.put("type", 1);
        params.put("nuid", UserPrefs.getUserId());
        params.put("nsid", UserPrefs.getUserSid());
        params.put("userType", "2");
        params.put("channelId", GameSDKConfig.getInstance().getChannelId());
        params.put("ext", "");

        RequestParams sign = ParamSigner.sign(params);

        HttpRequest.create()
                .setExtraParams(new String[]{FACEBOOK_LOGIN_ACTION})
                .showDialog(activity, false)
                .setParams(sign)
                .postAsync(RequestType.FACEBOOK_LOGIN, this);
    }

    public void login() {
        if (Utility.isNullOrEmpty(cachedSid)) {
            loginWithFacebook();
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "requestSessionVerifySid");
            requestVerifySid(cachedSid);
        }
    }

    /**
     * Facebook登出
     */
    public void logout() {
        SDKLoggerUtil.getLogger().e("logout facebook");
        getLoginManager().logOut();
    }

    @Override
    public void onHttpResult(String json, int failType, String[] extraParams, String extraInfo) {
        // JSON is parsed only when ResponseChecker accepts the reply.
        if (ResponseChecker.checkResponse(json, failType, extraInfo)) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj != null) {
                    // getString throws when a key is missing. The catch below reports that as a
                    // failed login.
                    if (VERIFY_SID_ACTION.equals(extraParams[0])) {
                        // The cached member is found by the stored user name. If none is cached,
                        // the result keeps its earlier values, and the success toast and listener
                        // call below still run.
                        Member cachedMember = MemberCache.getInstance().findMember(UserPrefs.getUserName());
                        if (cachedMember != null) {
                            loginResult.setBindUser(cachedMember.isOtherUserBinding());
                            loginResult.setAccounts(cachedMember.getUserName());
                            loginResult.setUserSID(cachedSid);
                            loginResult.setLoginStatus(Status.LOGIN_TYPE_SUCCEED);
                            loginResult.setLoginType(LoginType.FACEBOOK);
                            loginResult.setImpResultStatus("onSuccess");

                            String userId = obj.getString("uid");
                            if (!TextUtils.isEmpty(userId)) {
                                UserPrefs.setUserId(userId);
                                UserPrefs.setFbUserId(userId);

                            }
                            // The verified cached sid is written back as the Facebook sid.
                            UserPrefs.setFbUserSid(cachedSid);
                        }
                    } else if (FACEBOOK_LOGIN_ACTION.equals(extraParams[0]))
                    {
                        String mAccount = obj.getString("account");
                        String isbindstatus = obj.getString("flag");
                        if (!TextUtils.isEmpty(mAccount) && !TextUtils.isEmpty(isbindstatus)) {
                            UserPrefs.setUserName(mAccount);
                            // Only a flag of "1" counts as bound. For example, "0" or "2" both
                            // give false.
                            boolean isbind = isbindstatus.equals("1") ? true : false;
                            // The account is cached under this name, which was also just stored as
                            // the user name. A later VerifySid reply looks the member up by that
                            // name.
                            MemberCache.getInstance().saveMember(mAccount, "", MemberCache.USER_TYPE_BOUND, isbind);
                            loginResult.setBindUser(isbind);
                        }
                        loginResult.setLoginStatus(Status.LOGIN_TYPE_SUCCEED);
                        loginResult.setLoginType(LoginType.FACEBOOK);
                        loginResult.setImpResultStatus("onSuccess");

                        String userId = obj.getString("uid");
                        if (!TextUtils.isEmpty(userId)) {
                            UserPrefs.setUserId(userId);
                            UserPrefs.setFbUserId(userId);
                        }

                        // The server sid replaces the Facebook token stored earlier as the user
                        // sid. It is also stored as the Facebook sid, which beginLogin reads as
                        // the cached session next time.
                        String userSid = obj.getString("sid");
                        if (!TextUtils.isEmpty(userSid)) {
                            UserPrefs.setUserSid(userSid);
                            UserPrefs.setFbUserSid(userSid);
                            loginResult.setUserSID(userSid);

                        }
                    }
                    // This runs after either action has filled in its fields.
                    if (null != activity && !activity.isFinishing()) {
                        String strResource = activity.getString(R.string.yr_sdk_loginsuccess);
                        //记录登录
                        AppsFlyerLib.getInstance().trackEvent(activity,"af_login", null);
                        SDKLoggerUtil.getLogger().e(TAG, strResource);
                        Toast.makeText(activity, strResource, Toast.LENGTH_SHORT).show();
                    }
                    notifyLoginListener();
                }
            } catch (Exception ex) {
                // Any exception here, including a missing key in getString, ends as a failure. The
                // login type and status text set earlier are left unchanged.
                loginResult.setErrorInfo(ex.getMessage());
                loginResult.setLoginStatus(Status.LOGIN_TYPE_FAIRLY);
                notifyLoginListener();
            }
        } else {
            // A rejected session verification is not reported to the listener. Instead the
            // Facebook SDK is logged out and a fresh Facebook sign-in starts.
            if (VERIFY_SID_ACTION.equals(extraParams[0])) {
                logout();
                loginWithFacebook();
            }
            else {
                // Any other failed request is reported as a server failure, with a toast shown
                // while the activity is alive.
                loginResult.setImpResultStatus("onError:");
                loginResult.setErrorInfo("sever fail");
                loginResult.setLoginStatus(Status.LOGIN_TYPE_FAIRLY);
                loginResult.setLoginType(LoginType.FACEBOOK);
                loginResult.setBindUser(false);
                if (null != activity && !activity.isFinishing()) {
                    String strResource = activity.getString(R.string.yr_sdk_login_error);
                    Toast.makeText(activity, strResource, Toast.LENGTH_SHORT).show();
                }
                notifyLoginListener();
            }
        }

    }
}
