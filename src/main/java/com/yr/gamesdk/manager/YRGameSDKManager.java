/*
 * Central singleton that runs the game SDK's lifecycle and user-facing entry points. The static
 * sdkInitialize sets up crash handling, Facebook, attribution, keys and utilities at application
 * start. initCorrectionSDK stores the host Activity and init callback. correctionSDK then posts a
 * signed request, and a status 0 reply sets the static sdkInitialized flag and notifies that
 * callback. The login, change-password, come-back and float-menu methods check that flag and post
 * their UI work to a main-looper Handler using the stored Activity, so initCorrectionSDK has to
 * run before them. logout and release clear cached login data and close dialogs, and
 * onActivityResult routes results to Facebook or Google purchase handling by SuperTool's pay type.
 */
package com.yr.gamesdk.manager;

import app.callback.HttpCallback;
import app.http.HttpRequest;
import app.http.RequestType;
import app.http.ResponseChecker;
import app.keyed.RequestParams;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.yr.gamesdk.bean.BaseModel;
import com.yr.gamesdk.bean.FloatBean;
import com.yr.gamesdk.bean.Member;
import com.yr.gamesdk.bean.UserInfo;
import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.SuperTool;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.FacebookLoginHelper;
import com.yr.gamesdk.utils.FloatMenuHelper;
import com.yr.gamesdk.utils.GameSDKRuntimeException;
import com.yr.gamesdk.utils.ParamSigner;
import com.yr.gamesdk.utils.SdkUtilsInitializer;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.CrashHandler;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

import attribution.AppsFlyerTracker;
import crypto2.RsaKeyStore;
import storage.MemberCache;
import storage.UserPrefs;

import login.ChangePasswordDialog;
import login.ComeBackDialog;
import login.DialogCloser;
import login.LoginDialog;
import login.RegisterDialog;
import login.WebFloatDialog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class YRGameSDKManager {
    public static final String SDK_VERSION = "2.3.0";
    private static final String TAG = YRGameSDKManager.class.getSimpleName();
    /**
     * Sent as the "type" parameter in both the init request and the float-menu request.
     */
    public static final int REQUEST_TYPE = 1;
    /**
     * Created lazily by getInstance under a lock on the class.
     */
    private static YRGameSDKManager instance;
    public static final String SDK_LAYOUT_PREFIX = "yr_sdk_";
    /**
     * init_sdk接口请求标识
     */
    private static final String INIT_SDK_FLAG = "init_sdk";
    /**
     * 悬浮框接口请求标识
     */
    private static final String FLOAT_FLAG = "float_flag";
    /**
     * sdk初始化标识，需要成功请求init_sdk接口
     */
    private static boolean sdkInitialized = false;
    /**
     * Created in initCorrectionSDK and replaced on each call there, so it is null until then;
     * onActivityResult skips Facebook forwarding while it is null.
     */
    private CallbackManager callbackManager;
    private static boolean isDebugModel = false;
    /**
     * Holds ORIENTATION_LANDSCAPE (1), ORIENTATION_PORTRAIT (2), or -1 before it is first set or
     * when the configuration reports neither orientation.
     */
    private static int mScreenOrientation = -1;
    /**
     * Bound to the main looper at class load, so every runnable posted through it runs on the UI
     * thread whatever thread posts it, in the order posted.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Host Activity stored by initCorrectionSDK; all dialogs, toasts and the float menu are built
     * with it, so it is null before that call.
     */
    private Activity mActivity;
    /**
     * Stays empty unless an init response carries a non-empty packagename or setPackageName is
     * called.
     */
    private String packageName = "";
    /**
     * Notified with the new status on every setInitializedStatus call.
     */
    InitializeCallback initializeCallback;
    private GameSDKUserBehaviorListener sdkUserBehaviorListener;

    public static final int ORIENTATION_LANDSCAPE = 1;
    public static final int ORIENTATION_PORTRAIT = 2;

    /**
     * Starts at 0 and takes the server's wflag only when it is positive, so a reply with wflag 0
     * or below keeps the previous value.
     */
    private int currentGooglePayIsMormal = 0;

    private YRGameSDKManager() {
    }

    public static YRGameSDKManager getInstance() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
        } else {
        }
        if (instance == null) {
            synchronized (YRGameSDKManager.class) {
                // The second null check, inside the lock, keeps two threads that both saw null
                // from creating two instances.
                if (instance == null) {
                    instance = new YRGameSDKManager();
                }
            }
        }
        return instance;
    }

    public static boolean isIsDebugModel() {
        return isDebugModel;
    }

    /**
     * Hashes every signing certificate with SHA (SHA-1) and Base64-encodes it. With several
     * signatures only the last one's hash is returned. Base64.DEFAULT ends the string with a line
     * break. Returns null if the package lookup or digest fails.
     */
    public static String getKeyHash() {
        String key = null;
        try {
            String packageName = ContextUtil.getApplicationContext().getPackageName();
            PackageInfo info = ContextUtil.getApplicationContext().getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Log.e("Package Name=", ContextUtil.getApplicationContext().getPackageName());
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e("Name not found", e1.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key;
    }

    /**
     * SDK 初始化  第三方
     */
    public static synchronized void sdkInitialize(Application application) {
        // Meant to be called from the Application; missing ids throw before any Facebook,
        // attribution or key setup, but only after the crash handler is installed.
        isDebugModel = false;
        // On Android 7.0 (API 24) and later a WebView is constructed and destroyed at once; the
        // instance is not kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            new WebView(application).destroy();
        }
        CrashHandler.getInstance().init();

        String appId = GameSDKConfig.getInstance().getAppId();
        String appKey = GameSDKConfig.getInstance().getAppKey();

        // appId and appKey are both required; if either is null or empty the flag is cleared and
        // GameSDKRuntimeException stops the method.
        if (Utility.isNullOrEmpty(appId) || Utility.isNullOrEmpty(appKey)) {
            sdkInitialized = false;
            throw new GameSDKRuntimeException("A valid YRGameSDK app id must be set in the AndroidManifest.xml " +
                    "or set by calling GameSDKConfig.setAppId And   GameSDKConfig.AppKey" +
                    "before initializing the sdk.");
        }
        String FacebookId = GameSDKConfig.getInstance().getFbApplicationId();
        if (Utility.isNullOrEmpty(FacebookId)) {
            sdkInitialized = false;
            throw new FacebookException("A valid Facebook app id must be set in the AndroidManifest.xml " +
                    "or set by calling FacebookSdk.setApplicationId before initializing the sdk.");
        }
        // The application id is set before sdkInitialize and activateApp so both use the
        // configured id.
        FacebookSdk.setApplicationId(FacebookId);
        FacebookSdk.sdkInitialize(application);

        AppEventsLogger.activateApp(application, FacebookId);

        // These three run in this order with no result checked, so a failure here surfaces only as
        // an exception from the callee.
        AppsFlyerTracker.getInstance().init();
        RsaKeyStore.getInstance().generateAndSaveKeys();
        SdkUtilsInitializer.init();

    }


    /**
     * Maps the current Configuration value to the SDK's own codes: landscape gives 1, portrait
     * gives 2, and anything else, such as ORIENTATION_UNDEFINED, gives -1. It only reads the
     * configuration; callers store the result through setScreenOrientation.
     */
    public static int getOrientation() {
        int screenOrientation = -1;
        Configuration mConfiguration = ContextUtil.getApplicationContext().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientation = ORIENTATION_LANDSCAPE;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            screenOrientation = ORIENTATION_PORTRAIT;
        }
        return screenOrientation;
    }

    public static void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
    }

    public static int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * 保存Activity与初始化回调，创建Facebook回调管理器
     **/
    public void initCorrectionSDK(Activity activity, InitializeCallback initializeCallback) {
        // Must run before correctionSDK and any UI method, since they rely on mActivity and
        // initializeCallback; calling it again replaces both and creates a fresh CallbackManager.
        mActivity = activity;
        this.initializeCallback = initializeCallback;
        callbackManager = CallbackManager.Factory.create();
        int screenOrientation = getOrientation();
        SDKLoggerUtil.getLogger().e("screenOrientation:" + screenOrientation);
        setScreenOrientation(screenOrientation);

        // The advertising ID request is started here and its result is not awaited.
        GameSDKConfig.getInstance().requestAdvertisingID();
    }

    /**
     * SDK  未初始化 通知服务端 初始化
     **/
    public void correctionSDK() {
        // Once a reply has set the flag this returns at once; otherwise each call sends a new
        // request, so two calls before a reply produce two requests and two callback
        // notifications.
        if (isSdkInitialized()) {
            return;
        } else {
            SDKLoggerUtil.getLogger().i(TAG, "未请求过初始化SDK，发起请求通知服务端进行初始化SDK");
            RequestParams params = new RequestParams();
            params.put("appId", GameSDKConfig.getInstance().getAppId());
            params.put("type", REQUEST_TYPE);
            params.put("version", SDK_VERSION);
            params.put("channelId", GameSDKConfig.getInstance().getChannelId());
            // The signed copy is what goes out as the request body.
            RequestParams signParams = ParamSigner.sign(params);
            // INIT_SDK_FLAG travels with the request and comes back in extraParams, which the
            // callback checks before treating the reply as an init response.
            HttpRequest.create()
                    .setExtraParams(new String[]{INIT_SDK_FLAG})
                    .showDialog(mActivity, false)
                    .setParams(signParams)
                    .postAsync(RequestType.INIT_SDK, new HttpCallback() {
                        @Override
                        public void onHttpResult(String resultStr, int requestType, String[] extraParams, String errorMsg) {
                            // If ResponseChecker rejects the reply nothing is updated and
                            // initializeCallback is not called, so the flag keeps its value and a
                            // later correctionSDK call retries.
                            if (ResponseChecker.checkResponse(resultStr, requestType, errorMsg)) {
                                if (INIT_SDK_FLAG.equals(extraParams[0])) {
                                    BaseModel baseModel = JSON.parseObject(resultStr, new TypeReference<BaseModel>() {
                                    });
                                    if (baseModel != null) {
                                        if (!Utility.isNullOrEmpty(baseModel.getPackagename())) {
                                            packageName = baseModel.getPackagename();
                                        }
                                        if (baseModel.getWflag() > 0) {
                                            currentGooglePayIsMormal = baseModel.getWflag();
                                        }
                                        // Status 0 means success for this endpoint: a reply with
                                        // "status":0 leads to setInitializedStatus(true) and a
                                        // fresh orientation reading, while any other status, an
                                        // unparsable body or a mismatched flag leads to
                                        // setInitializedStatus(false).
                                        if (baseModel.getStatus() == 0) {
                                            setInitializedStatus(true);
                                            int screenOrientation = getOrientation();
                                            SDKLoggerUtil.getLogger().e("screenOrientation:" + screenOrientation);
                                            setScreenOrientation(screenOrientation);
                                        } else {
                                            setInitializedStatus(false);
                                        }
                                    } else {
                                        setInitializedStatus(false);
                                    }
                                } else {
                                    setInitializedStatus(false);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 设置SDK初始化状态
     **/
    public void setInitializedStatus(boolean status) {
        // The flag is written before the callback runs, so code inside onInitialized that calls
        // isSdkInitialized or openLoginView already sees the new value.
        sdkInitialized = status;
        if (initializeCallback != null) {
            initializeCallback.onInitialized(status);
        } else {
            SDKLoggerUtil.getLogger().e("InitializeCallback  is null");
        }
    }

    public boolean isSdkInitialized() {
        return sdkInitialized;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }
    /**
     * 释放资源
     **/
    public void release() {
        // Closes every login dialog, queues float-menu removal on the main thread, then tears down
        // Google purchase handling; sdkInitialized and mActivity are left as they are, so UI
        // methods still pass their flag check afterwards.
        ChangePasswordDialog.dismissDialog();
        ComeBackDialog.dismissAll();
        WebFloatDialog.dismiss();
        RegisterDialog.dismissDialog();
        DialogCloser.closeAll();
        LoginDialog.dismissDialog();
        destroyFloat();
        GooglePurchaseUtil.getInstance().onDestroy();
        SDKLoggerUtil.getLogger().e("release sdk");
    }

    /**
     * 退出登录
     **/
    public void logout() {
        // Clearing the last-login member makes isCanAutoLoginView return false afterwards; the
        // Facebook session and stored user data are cleared too, but sdkInitialized stays set, so
        // openLoginView still works.
        MemberCache.getInstance().clearLastLogin();
        FacebookLoginHelper.getInstance().logout();
        UserPrefs.clearAll();
        destroyFloat();
        SDKLoggerUtil.getLogger().e("logout sdk");
    }

    /**
     * 关闭网络加载框
     **/
    public void dismissNetLoadDialog() {
        SDKLoggerUtil.getLogger().e("onPause dismissNetLoadDialog");
        HttpRequest.dismissDialog();
    }

    /**
     * 打开登录界面
     **/
    public void openLoginView() {
        if (sdkInitialized) {
            // The dialog is constructed inside the posted runnable, so it is built on the UI
            // thread even when this is called from a background thread; the instance is not kept.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    new LoginDialog(mActivity);
                }
            });
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
            toast("Not Initialized");
        }
    }

    /**
     * 打开修改密码界面
     **/
    public void openChangePwdView() {
        if (sdkInitialized) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The user name is read when the runnable runs on the main thread, not when
                    // this method is called.
                    new ChangePasswordDialog(mActivity, UserPrefs.getUserName());
                }
            });
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
            toast("Not Initialized");
        }
    }

    /**
     * 打开已登录界面
     **/
    public boolean isCanAutoLoginView() {
        // A true result means the come-back dialog has been queued for the last-login member, not
        // that it is already visible; false covers an uninitialized SDK, no cached member, or a
        // member with an empty user name.
        if (sdkInitialized) {
            Member member = MemberCache.getInstance().getLastLoginMember();
            if (member != null) {
                if (!TextUtils.isEmpty(member.getUserName())) { // 不为空，则可以确定已经登录过此用户,弹出欢迎回来界面
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            new ComeBackDialog(mActivity, member);
                        }
                    });
                    return true;
                } else { // 为空，表示没有登陆过，不能弹出欢迎回来界面
                    SDKLoggerUtil.getLogger().e(TAG, "还没登录过，不能弹出欢迎回来界面");
                    return false;
                }

            } else {
                SDKLoggerUtil.getLogger().e(TAG, "还没登录过，不能弹出欢迎回来界面");
                return false;
            }
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
            toast("Not Initialized");
        }
        return false;
    }


    public void destroyFloat() {
        // Removal is always posted, so it happens after the current main-thread task rather than
        // before this method returns.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SDKLoggerUtil.getLogger().e("sdk destroyFloat");
                FloatMenuHelper.removeFloatMenu();
            }
        });
    }


    public void hideFloat() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FloatMenuHelper.dismissFloatMenu();
            }
        });
    }

    public void openFloatView(String role_id, String serverCode) {
        // The existing menu is queued for removal first, so it goes away even when the flag check
        // fails or no user is logged in.
        destroyFloat();
        if (sdkInitialized) {
            final String uid = UserPrefs.getUserId();
            // With no stored user id, the method shows a toast and sends no request.
            if (Utility.isNullOrEmpty(uid)) {
                toast("Please log in first");
                return;
            }
            RequestParams params = new RequestParams();
            params.put("appId", GameSDKConfig.getInstance().getAppId());
            params.put("type", REQUEST_TYPE);
            params.put("channelId", GameSDKConfig.getInstance().getChannelId());
            params.put("uid", uid);
            params.put("roleId", role_id);
            params.put("serverId", serverCode);
            params.put("ext", "");
            RequestParams signParams = ParamSigner.sign(params);
            HttpRequest.create()
                    .setExtraParams(new String[]{FLOAT_FLAG})
                    .setParams(signParams)
                    .postAsync(RequestType.FLOAT, new HttpCallback() {
                        @Override
                        public void onHttpResult(String resultStr, int requestType, final String[] extraParams, String errorMsg) {
                            // This reply skips ResponseChecker; an empty body is ignored silently,
                            // leaving only the earlier removal in effect.
                            if (!Utility.isNullOrEmpty(resultStr)) {
                                FloatBean bean = JSON.parseObject(resultStr, FloatBean.class);
                                if (bean != null) {
                                    final List data = bean.getData();
                                    // Status 1 with non-empty data shows the menu: for example
                                    // status 1 with three items posts a removal and then a show,
                                    // and because both go through the same main Handler the old
                                    // menu is removed before the three-item menu appears; status 0
                                    // or an empty list only removes it.
                                    if (bean.getStatus() == 1 && data != null && data.size() > 0) {
                                        SDKLoggerUtil.getLogger().e("floatBean:" + bean.toString());
                                        destroyFloat();
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                FloatMenuHelper.showFloatMenu(mActivity, data);
                                            }
                                        });

                                    } else {
                                        destroyFloat();
                                    }
                                } else {
                                    SDKLoggerUtil.getLogger().e("parse object fail");
                                }
                            }
                        }
                    });
        } else {
            SDKLoggerUtil.getLogger().e(TAG, "SDK not initialized");
            toast("Not Initialized");
        }
    }

    /**
     * Posted to the main thread and built with mActivity, so it depends on initCorrectionSDK
     * having stored the Activity.
     */
    public void toast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getCurrentGooglePayIsMormal() {
        return currentGooglePayIsMormal;
    }

    public void setCurrentGooglePayIsMormal(int currentGooglePayIsMormal) {
        this.currentGooglePayIsMormal = currentGooglePayIsMormal;
    }


    public interface InitializeCallback {
        void onInitialized(boolean status);

    }

    public void setSdkUserBehaviorListener(GameSDKUserBehaviorListener sdkUserBehaviorListener) {
        this.sdkUserBehaviorListener = sdkUserBehaviorListener;
    }

    public GameSDKUserBehaviorListener getSdkUserBehaviorListener() {
        // Throws instead of returning null, so setSdkUserBehaviorListener must be called before
        // any code asks for the listener.
        if (sdkUserBehaviorListener == null) {
            throw new GameSDKRuntimeException("Uninitialized  GameSDKUserBehaviorListener ");
        }
        return sdkUserBehaviorListener;
    }

    /**
     * Returns null until initCorrectionSDK has run.
     */
    public CallbackManager getFaceBookCallbackManager() {
        return callbackManager;
    }


    public UserInfo getUserInfo() {
        // Builds a new snapshot from UserPrefs on each call; later logins or logouts do not update
        // an instance already returned.
        UserInfo info = new UserInfo();
        info.setAccounts(UserPrefs.getUserName());
        info.setUserSID(UserPrefs.getUserSid());
        return info;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are routed by SuperTool's pay type: FACEBOOK goes to the callback manager when
        // one exists, GooglePay goes to GooglePurchaseUtil, and any other type drops the result.
        if (SuperTool.getInstance().getPayType() == GameSDKConfig.ActivityResultType.FACEBOOK) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (SuperTool.getInstance().getPayType() == GameSDKConfig.ActivityResultType.GooglePay) {
            GooglePurchaseUtil.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

}
