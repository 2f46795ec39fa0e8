/*
 * Holds the process-wide application context in static fields for the rest of the SDK.
 * setApplication or setApplicationContext must run before any getter that needs the context. Until
 * then, getApplicationContext and the screen-size getters throw GameSDKRuntimeException. Screen
 * sizes are read from the context's display metrics on every call.
 */
package com.yr.gamesdk.utils;

import android.app.Application;
import android.content.Context;

/**
 * SDK的上下文
 */
public class ContextUtil {
    /**
     * 应用上下文
     */
    private static Context applicationContext;
    /**
     * 应用程序
     */
    private static Application application;
    /**
     * 屏幕宽
     */
    private static int screenWidthPixels;
    /**
     * 屏幕高
     */
    private static int screenHeightPixels;
    /**
     * sdk全局单例
     */
    private static ContextUtil instance = null;

    private ContextUtil() {
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getApplicationContext() {
        // Fails fast with the SDK's own runtime exception instead of returning null to callers
        // that would dereference it.
        if (applicationContext == null)
            throw new GameSDKRuntimeException("Argument 'applicationContext' cannot be null");

        return applicationContext;
    }

    /**
     * 设置应用上下文信息
     *
     * @param application 应用上下文信息
     */
    public static void setApplication(Application application) {
        ContextUtil.application = application;
        // Both fields are set from one call, so they stay in step; calling setApplicationContext
        // alone leaves application unset, and getApplication can then still return null.
        ContextUtil.applicationContext = application.getApplicationContext();
    }

    /**
     * 设置应用上下文信息
     *
     * @param applicationContext 应用上下文信息
     */
    public static void setApplicationContext(Context applicationContext) {
        ContextUtil.applicationContext = applicationContext;
    }

    /**
     * 构造单例
     */
    public static ContextUtil getInstance() {
        // The inner check, run under the class lock, stops two threads that both saw null from
        // each creating an instance.
        if (instance == null) {
            synchronized (ContextUtil.class) {
                if (instance == null) {
                    instance = new ContextUtil();
                }
            }
        }
        return instance;
    }

    public static int getScreenHeightPixels() {
        if (applicationContext == null)
            throw new GameSDKRuntimeException("Argument 'applicationContext' cannot be null");

        // The value is re-read on every call, so the stored field only reflects the most recent
        // call.
        screenHeightPixels = applicationContext.getResources().getDisplayMetrics().heightPixels;
        return screenHeightPixels;
    }

    public static int getScreenWidthPixels() {
        if (applicationContext == null)
            throw new GameSDKRuntimeException("Argument 'applicationContext' cannot be null");

        return applicationContext.getResources().getDisplayMetrics().widthPixels;
    }
}
