/*
 * Application subclass that prepares the process before any game code runs. It installs MultiDex
 * in attachBaseContext. Then onCreate registers the application with ContextUtil, sets the game
 * configuration, initializes the game SDK and sets its locale to Language.th.
 */
package com.sdk;

import android.app.Application;
import android.content.Context;

import android.support.multidex.MultiDex;

import com.yr.gamesdk.config.GameSDKConfig;
import com.yr.gamesdk.config.Language;
import com.yr.gamesdk.manager.YRGameSDKManager;
import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.LanguageUtil;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

public class CrashCatchApplication extends Application {
    private static final String TAG = CrashCatchApplication.class.getSimpleName();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate so classes in secondary dex files can load before
        // onCreate touches the SDK.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ContextUtil.getInstance();
        ContextUtil.setApplication(this);
        ContextUtil.setApplicationContext(this.getApplicationContext());
        GameSDKConfig.getInstance().init("GAME_ID_PLACEHOLDER", "APP_KEY_PLACEHOLDER", "APP_ID_PLACEHOLDER");
        SDKLoggerUtil.getLogger().e(TAG, "******* Application (%s) onCreate *******");

        //SDK调用方法
        YRGameSDKManager.sdkInitialize(this);
        LanguageUtil.getInstance().setLocaleLanguage(Language.th);
    }

};
