/*
 * The six languages the SDK can switch its screens to.
 */
package com.yr.gamesdk.config;

/**
 * SDK支持的语言，见LanguageUtil.setLocaleLanguage
 */
public enum Language {
    en,
    zh_rCN,
    zh_rHK,
    zh_rTW,
    vi,
    th
}
