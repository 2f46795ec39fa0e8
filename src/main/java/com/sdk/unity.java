/*
 * Static bridge between Unity's C# side and the game SDK: C# calls these methods by name, and
 * results go back to the GameControl object through SendToUnity. Init must run first, because it
 * stores the current Unity activity that GetBattry and the purchase setup use, and it registers
 * the login, register and payment listeners. The isLogin flag is shared: the login and register
 * listeners set it, Login reads it, and LogOut and Exit clear it. LoginRole fills the role fields
 * that Pay later puts into the purchase's extra string.
 */
package com.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;
import com.yr.gamesdk.bean.LoginResult;
import com.yr.gamesdk.bean.PayResult;
import com.yr.gamesdk.bean.RegisterResult;
import com.yr.gamesdk.imp.GameSDKPayListener;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener.LoginType;
import com.yr.gamesdk.imp.GameSDKUserBehaviorListener.Status;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;
import com.yr.gamesdk.utils.payutils.GooglePurchaseUtil;

public class unity {
    private static final String TAG = unity.class.getSimpleName();
    // 登录状态
    static boolean isLogin = false;
    /**
     * Role fields stay empty until LoginRole parses a role message; VIP can also be set on its own
     * through SDKEvent with the vip action.
     */
    static String PLAYERID = "";
    static String SERVERID = "";
    static String PLAYERNAME = "";
    static Activity mActivity;
    static String LEVEL = "";
    static String VIP = "";
    static Context mContext;
    public static int loginChannel;
    static String _price = "";
    /**
     * Holds the last battery reading built by GetBattry, in the form level@charging, e.g. 45@1.
     */
    public static String GetBattryAndIsCharging;
    /**
     * Passed to GooglePurchaseUtil.initPurchaseData during Init as the public key.
     */
    public static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAiy2j4SEhVMBlKHZyQcbckFDy9J4Iq2FjH4lWadWvPkmhqjDCg8a4RhP+C1l4OFrreUWhris04z5YcpaSr0bvzl1Hw1gtzTYoQYr+zW8icLYHm0i69z8+i2G5hiBvC+q5K3b5VnXZyat4mpHYpkMwOd7w7gmHOysLkKo3SIn6MJOGO2jeWVmZFMcmh/tfH+zcP3qTVAo0RWksmiK8eMkb902qCEn5R4ouv9WYTe3Ud+Zn9yXKvKGd0TaWXb7YtP6ODRwjifRK/qcQvaVKO0SXpkM1e6N1JvDz8hpnGTOJABCjJFnLGTOGAMjXg8Rd2MIM0HhjYdLSkDeMt7rCNasUuQIDAQAB";

    /**
     * 初始化（参数未使用）
     */
    public static void Init(String APPID, String APPKEY) {
        // The activity cached here is read later by GetBattry and by the purchase setup, so both
        // depend on Init having run.
        mActivity = UnityPlayer.currentActivity;
        mContext = mActivity;
        //SDK调用方法
        YRGameSDKManager.getInstance().initCorrectionSDK(mActivity, new YRGameSDKManager.InitializeCallback() {
            @Override
            public void onInitialized(boolean result) {
                // On success the login view is opened only when the SDK reports it cannot
                // auto-login, and the success log is written only in that branch; otherwise Init
                // opens nothing itself.
                if (result) {
                    if (!YRGameSDKManager.getInstance().isCanAutoLoginView()) {
                        Login();
                        SDKLoggerUtil.getLogger().e(TAG, "******* onInitialized 初始化成功 *******");
                    }
                } else {
                    SDKLoggerUtil.getLogger().e(TAG, "******* onInitialized 初始化失败 *******");
                }
            }
        });

        YRGameSDKManager.getInstance().setSdkUserBehaviorListener(new GameSDKUserBehaviorListener() {
            @Override
            public void onLogin(LoginResult loginResult) {
                // The label only feeds the log line; a login type other than these three leaves it
                // empty.
                String titleToast = "";
                if (loginResult.getLoginType() == LoginType.ACCOUNTS) {
                    titleToast = "系统用户";
                } else if (loginResult.getLoginType() == LoginType.GUEST) {
                    titleToast = "游客用户";
                } else if (loginResult.getLoginType() == LoginType.FACEBOOK) {
                    titleToast = "facebook用户";
                }

                // Only success changes state: isLogin becomes true and Unity gets LoginSuccess,
                // while a failed login does nothing. The payload keeps the key@value layout with
                // three empty values, so a user SID of abc gives uin@abc@code@@time@@level@.
                if (loginResult.getLoginStatus() == Status.LOGIN_TYPE_SUCCEED) {
                    isLogin = true;
                    SDKLoggerUtil.getLogger().e(titleToast + "登录成功，模拟跳转到游戏界面" + "result:" + loginResult.toString());
                    SendToUnity("LoginSuccess", String.format("uin@%s@code@%s@time@%s@level@%s", loginResult.getUserSID(), "", "", ""));
                } else if (loginResult.getLoginStatus() == Status.LOGIN_TYPE_FAIRLY) {

                }
            }

            @Override
            public void onRegister(RegisterResult registerResult) {
                // A successful registration is handled like a successful login and sends the same
                // LoginSuccess payload, built from the registration's user SID.
                if (registerResult.getRegisterStatus() == Status.REGISTER_TYPE_SUCCEED) {
                    isLogin = true;
                    SDKLoggerUtil.getLogger().e("注册成功，模拟跳转到游戏界面 " + "registerResult:" + registerResult.toString());
                    SendToUnity("LoginSuccess", String.format("uin@%s@code@%s@time@%s@level@%s", registerResult.getUserSID(), "", "", ""));
                } else if (registerResult.getRegisterStatus() == Status.REGISTER_TYPE_FAIRLY) {

                }
            }
        });

        // Billing setup is posted to the SDK's main handler, so it runs later on that handler's
        // thread rather than inside Init.
        YRGameSDKManager.getInstance().getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                GooglePurchaseUtil.getInstance().initPurchaseData(mActivity, base64EncodedPublicKey, new GameSDKPayListener() {
                    @Override
                    public void onPay(PayResult payResult) {
                        SDKLoggerUtil.getLogger().e("payResult:" + payResult.toString());
                    }
                });
            }
        });

    }

    /**
     * 登录
     */
    public static void Login() {
        // Because of this guard, calls made after a successful login or registration do not reopen
        // the login view until LogOut or Exit clears the flag.
        if (!isLogin) {
            YRGameSDKManager.getInstance().openLoginView();
        }
    }

    /**
     * 设置渠道（空实现）
     */
    public static void SetChannel(String channel) {

    }

    /**
     * 接口说明：C#
     * 调用的SDK事件入口
     */
    public static void SDKEvent(String action, String param) {
        // Only Battry and vip have an effect; the other listed actions and any unlisted action
        // return without doing anything.
        switch (action) {
            case "Customer":
                break;
            case "Battry": // 电池
                GetBattry();
                break;
            case "Facebook":
                break;
            case "LevelUp":
                break;
            case "FirstGift":

                break;
            case "VipGift":

                break;
            case "POPPACEButton":

                break;
            case "vip":
                VIP = param;
                break;
        }
    }

    /**
     * 获取电池信息
     */
    public static void GetBattry() {
        // Registering a null receiver for the sticky BATTERY_CHANGED broadcast returns its latest
        // intent without subscribing to updates.
        Intent batteryInfoIntent = mActivity.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        int level = batteryInfoIntent.getIntExtra("level", 0);
        int scale = batteryInfoIntent.getIntExtra("scale", 0);
        String battry = "";
        // The percentage uses integer division, e.g. level 7 of scale 8 gives 87. If either extra
        // is missing or zero, the level part stays empty and the message becomes @0 or @1.
        if (level > 0 && scale > 0) {
            battry = String.valueOf(level * 100 / scale);//电池剩余电量
        }

        int status = batteryInfoIntent.getIntExtra("status", -1);
        // A full battery counts as not charging.
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING; //是否正在充电
        String isChar = "0";
        if (isCharging) {
            isChar = "1";
        } else {
            isChar = "0";
        }
        GetBattryAndIsCharging = battry + "@" + isChar;
        SendToUnity("GetBattryAndIsCharging", GetBattryAndIsCharging);
    }

    /**
     * 如果有角色信息，需要调用此接口传入角色信息
     * 格式为以逗号分隔的键值对，例如：playerID,xxx,serverID,xxx,playerName,xxx,level,xxx,vip,xxx
     */
    public static void LoginRole(String Rolemessage) {
        // Each field is looked up on its own, so key order in the message does not matter, and a
        // missing key yields an empty string. For example, playerID,1001,serverID,3 leaves
        // PLAYERNAME, LEVEL and VIP empty. VIP is overwritten here even if SDKEvent set it
        // earlier.
        PLAYERID = StrSplit(Rolemessage, "playerID");
        SERVERID = StrSplit(Rolemessage, "serverID");
        PLAYERNAME = StrSplit(Rolemessage, "playerName");
        LEVEL = StrSplit(Rolemessage, "level");
        VIP = StrSplit(Rolemessage, "vip");
        YRGameSDKManager.getInstance().openFloatView(PLAYERID, SERVERID);
    }

    /**
     * Returns the token that follows the first token equal to roleType. Empty tokens are kept, so
     * a key at the end with no value gives "".
     */
    static String StrSplit(String roleMessage, String roleType) {
        String str[] = roleMessage.split(",", -1);
        for (int i = 0; i < str.length; i++) {
            // The scan checks every token, keys and values alike, and returns on the first match.
            if (str[i].equals(roleType)) {
                return str[i + 1];
            }
        }

        return "";
    }

    /**
     * 比较等级（结果未使用）
     */
    public static void LevelEven(String[] SDKNeedLogMsg, String evenlev) {
        for (String s : SDKNeedLogMsg) {
            if (s.equals(evenlev)) {
            }
        }
    }

    /**
     * 退出登录，并通知Unity切换账号
     */
    public static void LogOut() {
        // The flag is cleared so a later Login call opens the login view again; Unity is then sent
        // ReceiveEvent with SwitchAccount.
        isLogin = false;
        YRGameSDKManager.getInstance().logout();
        //发送消息给u3D
        SendToUnity("ReceiveEvent", "SwitchAccount");
    }

    public static void Exit() {
        // Only clears the login flag; neither the SDK session nor Unity is notified.
        isLogin = false;
    }

    /**
     * 谷歌支付下单
     * 附加信息为：玩家Id,服务器Id,商品Id,订单号,Android
     *
     * @param productID 商品Id
     * @param orderID   订单号
     */
    public static void Pay(String payType, String productID, String productName, String productDesc, String orderID, String extra1, String extra2) {
        // The purchase is posted to the SDK's main handler, so Pay returns before buy runs. The
        // role fields are read when the runnable runs: with PLAYERID 1001, SERVERID 3, product
        // gem_60 and order A1, the extra string is 1001,3,gem_60,A1,Android. Before LoginRole has
        // run, it starts with two empty fields.
        YRGameSDKManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                //谷歌支付
                GooglePurchaseUtil.getInstance().buy(productID, orderID, PLAYERID + "," + SERVERID + "," + productID + "," + orderID + "," + "Android", 1);
            }
        });
    }

    static String SetPrice(String price) {
        // Treats the input as hundredths, e.g. 199 becomes 1.99. Float.parseFloat throws
        // NumberFormatException for non-numeric text and NullPointerException for null.
        float Price = Float.parseFloat(price) / 100.0f;
        return String.valueOf(Price);
    }

    /**
     * SDK发送数据到Unity的GameControl对象
     *
     * @param methodName 方法名字
     * @param jsonValue  数据
     */
    public static void SendToUnity(String methodName, String jsonValue) {
        // Unity delivers the string to the named method on the GameControl scene object; nothing
        // comes back to the caller, so replies such as LoginSuccess are handled on the C# side.
        UnityPlayer.UnitySendMessage("GameControl", methodName, jsonValue);
    }
};
