/*
 * Holds process-wide SDK settings in one lazily created instance: app id, app key, Facebook app
 * id, server address, channel and a Base64-encoded device identifier. The constructor takes the
 * package name from the application context and the channel from manifest meta-data read through
 * getAppMetaData. requestAdvertisingID either goes straight to server initialisation when an
 * identifier is already known, in memory or in UserPrefs, or first computes one and hands it to
 * setAdvertisingId. setAdvertisingId stores the identifier in both places and then asks for the
 * same initialisation. That initialisation is always posted to the main looper, so
 * YRGameSDKManager.correctionSDK runs on the main thread even when the identifier is computed on a
 * worker thread.
 */
package com.yr.gamesdk.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.HostIpUtil;
import com.yr.gamesdk.utils.UniqueIdentifierUtil;
import com.yr.gamesdk.utils.Utility;

import storage.UserPrefs;

public class GameSDKConfig {
    private static GameSDKConfig instance;
    /**
     * getYRParam puts this in front of its key, so key "abc" is read from meta-data name "yr-abc".
     */
    private static final String MetaDataPrefix = "yr-";
    //应用启动包名
    private String appLoadPacket = "";
    //SDk获取的广告Id
    private String advertisingId = "";
    public static final int TOP_UP_HELP_REQUEST_CODE = 1000;
    public static final int TOP_UP_HELP_RESULT_CODE = 10011;
    public static final String TOP_UP_HELP_RESULT_DATA_KEY = "payResultJson";
    /**
     * Neither test address is read anywhere in this class.
     */
    public static final String TEST_APP_URL = "http://203.0.113.10:9000/sdk";

    public static final String TEST_APP_URL_JY = "http://203.0.113.20:9000/sdk";

    /**
     * Default server address: the three-argument init stores it, and getMailingAddress falls back
     * to it when no address is set.
     */
    public static final String LINE_APP_URL = "https://sdk.service.example/sdk";

    public static final String LINE_UPLOAD_LOGGER_URL = "http://sdklog.service.example:12701";

    private Context mContext;
    /**
     * Bound to the main looper, so work posted from the identifier thread runs on the main thread.
     */
    private Handler mHandler;
    private String channelId;
    private String appId;
    private String appKey;
    private String fbApplicationId;
    private String mailingAddress;


    /**
     * Values that SuperTool keeps through setPayType.
     */
    public enum ActivityResultType {
        FACEBOOK,
        GooglePay,
    }

    /**
     * ContextUtil must already return a non-null application context before the first getInstance,
     * because getPackageName is called on it here.
     */
    private GameSDKConfig() {
        mHandler = new Handler(Looper.getMainLooper());
        mContext = ContextUtil.getApplicationContext();
        appLoadPacket = mContext.getPackageName();
        // Null when the manifest has no such string entry; getChannelId turns that into "".
        channelId = getAppMetaData("UMENG_CHANNEL");
    }

    public static GameSDKConfig getInstance() {
        if (instance == null) {
            synchronized (GameSDKConfig.class) {
                if (instance == null) {
                    instance = new GameSDKConfig();
                }
            }
        }
        return instance;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return TextUtils.isEmpty(channelId) ? "" : channelId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getFbApplicationId() {
        return fbApplicationId;
    }

    public void setFbApplicationId(String fbApplicationId) {
        this.fbApplicationId = fbApplicationId;
    }

    public static String getHostIP() {
        return HostIpUtil.getHostIp();
    }

    /**
     * Sets every field directly and checks nothing, so null or empty values are stored as given.
     */
    public void init(String appId, String appKey, String mailingAddress, String fbApplicationId) {
        this.appId = appId;
        this.appKey = appKey;
        this.mailingAddress = mailingAddress;
        this.fbApplicationId = fbApplicationId;
    }

    public void init(String appId, String appKey, String fbApplicationId) {
        this.appId = appId;
        this.appKey = appKey;
        this.mailingAddress = LINE_APP_URL;
        this.fbApplicationId = fbApplicationId;
    }


    /**
     * 获取唯一标识 AdvertisingId AndroidID
     */
    public void requestAdvertisingID() {
        // When an identifier is already known, there is no new lookup and only server
        // initialisation runs.
        if (Utility.isNullOrEmpty(getAdvertisingId())) {
            // The advertising-id lookup is done only when both of these packages are installed,
            // and it runs on a new thread so the caller is not kept waiting.
            if (UniqueIdentifierUtil.checkPackageApp("com.android.vending") && UniqueIdentifierUtil.checkPackageApp("com.google.android.gms")) {//安装有GooglePlay
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // When the advertising id lookup fails, the Android ID is used instead, as
                        // on a device without Google Play.
                        try {
                            String advertisingId;
                            try {
                                advertisingId = UniqueIdentifierUtil.getAdvertisingId();
                            } catch (Exception e) {
                                advertisingId = UniqueIdentifierUtil.getAndroidID();
                            }
                            if (!TextUtils.isEmpty(advertisingId)) {
                                // Base64.DEFAULT wraps lines and ends with "\n" (16 bytes encode
                                // to 24 characters plus "\n"), so the newlines are removed to keep
                                // the identifier on one line.
                                String base64Id = new String(Base64.encode(advertisingId.getBytes(), Base64.DEFAULT));
                                base64Id = base64Id.contains("\n") ? base64Id.trim().replace("\n", "") : base64Id;
                                setAdvertisingId(base64Id);
                            }
                        } catch (Exception e) {

                        }
                    }
                }).start();
            } else {
                // Without those packages the Android ID is encoded on the caller's thread; if it
                // is empty, nothing is stored and server initialisation is not requested.
                String androidId = UniqueIdentifierUtil.getAndroidID();
                if (!TextUtils.isEmpty(androidId)) {
                    String base64Id = new String(Base64.encode(androidId.getBytes(), Base64.DEFAULT));
                    base64Id = base64Id.contains("\n") ? base64Id.trim().replace("\n", "") : base64Id;
                    setAdvertisingId(base64Id);
                }
            }
        } else {
            requestServerInitSDK();
        }
    }

    private void requestServerInitSDK() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
            YRGameSDKManager.getInstance().correctionSDK();
            }
        });
    }

    /**
     * Every call stores the value in memory and in UserPrefs and requests server initialisation
     * again, even when the value has not changed.
     */
    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
        UserPrefs.setAdvertisingId(advertisingId);
        requestServerInitSDK();
    }

    public String getAppLoadPacket() {
        return appLoadPacket;
    }

    /**
     * Memory is checked first, then UserPrefs, so an identifier saved in an earlier run is still
     * found after a restart; the result is never null.
     */
    public String getAdvertisingId() {
        if (!TextUtils.isEmpty(advertisingId)) {
            return advertisingId;
        } else if (!TextUtils.isEmpty(UserPrefs.getAdvertisingId())) {
            return UserPrefs.getAdvertisingId();
        } else {
            return "";
        }
    }

    /**
     * Returns null when there is no context, the key is empty, the package is not found, there is
     * no meta-data, or the value is not a string.
     */
    public String getAppMetaData(String key) {
        if (mContext == null || TextUtils.isEmpty(key)) {
            return null;
        }

        String resultData = null;
        try {
            PackageManager packageManager = mContext.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return resultData;
    }

    /**
     * The prefix is added before the meta-data lookup; a missing entry gives null.
     */
    private String getYRParam(String key) {
        String s = getAppMetaData(MetaDataPrefix + key);
        if (s == null) {
            return null;
        }
        return s;
    }

    public void setAppLoadPacket(String appLoadPacket) {
        this.appLoadPacket = appLoadPacket;
    }

    public String getMailingAddress() {
        // Null or empty falls back to LINE_APP_URL, so callers always get an address.
        if (Utility.isNullOrEmpty(mailingAddress)) {
            return LINE_APP_URL;
        } else {
            return mailingAddress;
        }
    }

    public void setMailingAddress(String mailingAddress) {
        this.mailingAddress = mailingAddress;
    }
}
