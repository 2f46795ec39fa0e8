/*
 * Keeps the SDK's chosen language in preferences and applies it to every activity.
 * setLocaleLanguage maps a Language value to a Locale and stores its language and country, plus
 * its script on Lollipop and later. getAppLocale rebuilds a Locale from those stored parts and
 * falls back to the device default for any part that is missing. Building the singleton registers
 * lifecycle callbacks on the Application, so each created or resumed activity has its resources
 * set to that locale; ContextUtil's Application must therefore be set before getInstance is first
 * called.
 */
package com.yr.gamesdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.yr.gamesdk.config.Language;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import java.util.Locale;

import storage.PreferenceStore;

/**
 * SDK内的语言设置
 */
public class LanguageUtil {
    private static final String TAG = "LanguageUtil";
    private static final String LANGUAGE = "Language";
    private static final String COUNTRY = "country";
    private static final String SCRIPT = "script";
    private static LanguageUtil instance;

    /**
     * Applying the locale on resume as well as on create lets a language saved while an activity
     * was in the background take effect when that activity returns.
     */
    Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            setLocale(activity, "onActivityCreated");
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            setLocale(activity, "onActivityResumed");
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    private LanguageUtil() {
        // getApplication returns null unless ContextUtil.setApplication has run, and in that case
        // this call throws.
        ContextUtil.getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * 获取语言类单例
     *
     * @return 返回语言类实例instance
     */
    public static LanguageUtil getInstance() {
        if (instance == null) {
            synchronized (LanguageUtil.class) {
                if (instance == null) {
                    instance = new LanguageUtil();
                }
            }
        }
        return instance;
    }

    private void saveLocale(Locale locale) {
        // Each part is stored under its own key, so getAppLocale can fall back to the device
        // default for each part on its own.
        PreferenceStore.getInstance().putString(LANGUAGE, locale.getLanguage());
        PreferenceStore.getInstance().putString(COUNTRY, locale.getCountry());

        // Locale.getScript exists only from API 21, so older devices store no script.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            PreferenceStore.getInstance().putString(SCRIPT, locale.getScript());
    }

    private void setLocale(Activity activity, String method) {
        //设置应用语言类型
        Resources resources = activity.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The locale is read from preferences each time, so a saved change is picked up at the
        // next lifecycle event.
        Locale locale = getAppLocale();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            config.setLocale(locale);
        else
            config.locale = locale;

        resources.updateConfiguration(config, dm);
        SDKLoggerUtil.getLogger().e("******* " + method + " change language to:" + config.locale + " *******");
    }

    public String getAppCountry() {
        return PreferenceStore.getInstance().getString(COUNTRY, Locale.getDefault().getCountry());
    }

    public String getAppLanguage() {
        return PreferenceStore.getInstance().getString(LANGUAGE, Locale.getDefault().getLanguage());
    }

    public Locale getAppLocale() {
        // For example, stored values "zh" and "CN" give zh_CN; when nothing is stored, both parts
        // come from the device default.
        Locale locale = new Locale(getAppLanguage(), getAppCountry());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Locale.Builder builder = new Locale.Builder();
            // setLocale copies the language and country, then setScript adds the stored script; an
            // empty script leaves the locale without a script.
            locale = builder.setLocale(locale).setScript(getAppScript()).build();
        }
        return locale;
    }

    public String getAppScript() {
        String script = "";

        // Below Lollipop, the script stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            script = PreferenceStore.getInstance().getString(SCRIPT, Locale.getDefault().getScript());
        return script;
    }

    public void setLocaleLanguage(Language language) {
        Locale locale;

        // zh_rHK and zh_rTW both map to TRADITIONAL_CHINESE, which is zh_TW, so both are stored
        // with country TW.
        switch (language) {
            case en:
                locale = Locale.ENGLISH;
                break;
            case zh_rCN:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case zh_rHK:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case zh_rTW:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case vi:
                // A language-only locale, so its country is saved as an empty string.
                locale = new Locale("vi");
                break;
            case th:
                locale = new Locale("th");
                break;
            default:
                // Other values store the device locale as it is at this moment, and that choice
                // then stays fixed in preferences.
                locale = Locale.getDefault();
                break;
        }
        saveLocale(locale);
    }
}
