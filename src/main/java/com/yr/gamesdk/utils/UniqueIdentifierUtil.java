/*
 * Gathers device identifiers and opens helper apps. Identifiers come from a random UUID, the
 * Android ID, or the advertising ID from AdvertisingIdClient, which is fetched only when Google
 * Play services is installed. getId instead returns the advertising ID already held in
 * GameSDKConfig. checkPackageApp scans the installed-package list, and its answer decides whether
 * jumpTopUpHelp opens the top-up app with the model as JSON or sends the user to the store page.
 */
package com.yr.gamesdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.yr.gamesdk.bean.JumpTopUpModel;
import com.yr.gamesdk.config.GameSDKConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 唯一标识符
 */
public class UniqueIdentifierUtil {

    /**
     * 获得GUID
     *
     * @return guid
     */
    public static String getGUID() {
        // Returns a new random value on every call, so it does not identify a device across calls.
        return UUID.randomUUID().toString();
    }

    /**
     * 获得AndroidId
     *
     * @return android id
     */
    public static String getAndroidID() {
        return Settings.Secure.getString(ContextUtil.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public final static String PAK_GOOGLE_PLAY_SERVICE = "com.google.android.gms";

    public final static String PAK_GOOGLE_PLAY = "com.android.vending";

    /**
     * 检查应用程序是否安装
     *
     * @param pageName 包名
     * @return true 已安装  false 未安装
     */
    public static boolean checkPackageApp(String pageName) {
        Context ctx = ContextUtil.getApplicationContext();
        PackageManager manager = ctx.getPackageManager();
        // Lists the installed packages and compares their names; on Android 11 and later, package
        // visibility limits this list to packages the app is allowed to see.
        List<PackageInfo> infos = manager.getInstalledPackages(0);
        List<String> pName = new ArrayList<>();
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                pName.add(infos.get(i).packageName);
            }
        }
        return pName.contains(pageName);
    }

    /**
     * 获得AdvertisingId
     *
     * @return 广告ID， 必须放在线程中进行
     */
    public static String getAdvertisingId() throws Exception {
        String adId="";
        // Without Play services, the empty string is returned; with it, the call blocks and must
        // run off the main thread, which AdvertisingIdClient enforces.
        if (checkPackageApp(PAK_GOOGLE_PLAY_SERVICE)) {
            AdvertisingIdClient.AdvertisingIdInfo adInfo = AdvertisingIdClient.getAdvertisingIdInfo();
            adId = adInfo.getAdvertisingId();
            adInfo.isLimitAdTracking();
        }
        return adId;
    }

    /**
     * 唯一设备标识(广告ID)
     *
     * @return 唯一设备标识
     */
    public static String getId() {
        String adId = GameSDKConfig.getInstance().getAdvertisingId();
        // A null value becomes "", so callers never receive null.
        return TextUtils.isEmpty(adId) ? "" : adId;
    }

    /**
     * 启动充值界面
     *
     * @param activity     调用者
     * @param topUpCfgBean 包含信息
     */
    public static void jumpTopUpHelp(Activity activity, JumpTopUpModel topUpCfgBean) {
        //跳转充值界面
        if (!checkPackageApp(topUpCfgBean.getTopUpPkg())) {
            // When the top-up package is not installed, the store page for it is opened instead.
            promptedToInstall(activity, topUpCfgBean.getTopUpPkg());
        } else {
            try {
                ComponentName componentName = new ComponentName(topUpCfgBean.getTopUpPkg(), topUpCfgBean.getTopUpCls());
                Intent intent = new Intent();
                Bundle b = new Bundle();
                // The whole model travels as a JSON string under the key "modelJson".
                b.putString("modelJson", JSON.toJSONString(topUpCfgBean));
                intent.putExtras(b);
                intent.setComponent(componentName);
                // The request code is how the caller's onActivityResult recognises this result.
                activity.startActivityForResult(intent, GameSDKConfig.TOP_UP_HELP_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                // Also covers an installed package that has no activity with the given class name.
                promptedToInstall(activity, topUpCfgBean.getTopUpPkg());
                e.printStackTrace();
            }
        }
    }

    /**
     * 提示安装充值应用
     *
     * @param activity 调用者
     * @param appPkg   需要在应用商店中安装的应用包名
     */
    public static void promptedToInstall(Activity activity, String appPkg) {
        Uri uri = Uri.parse("market://details?id=" + appPkg);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }
}
