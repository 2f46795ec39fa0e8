/*
 * Runs the one-time setup of the SDK's utility classes.
 */
package com.yr.gamesdk.utils;

/**
 * SDK工具类的初始化，在sdkInitialize最后调用
 */
public class SdkUtilsInitializer {

    /**
     * Registers LanguageUtil's activity callbacks with the application, so the saved language is
     * applied to every activity from the first one on.
     */
    public static void init() {
        // Called only so the singleton gets built; the instance it returns is not needed.
        LanguageUtil.getInstance();
    }
}
