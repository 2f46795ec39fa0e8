/*
 * Unchecked exception for SDK misuse, so callers need not declare it.
 */
package com.yr.gamesdk.utils;

/**
 * SDK使用错误（未初始化、缺少配置等）时抛出
 */
public class GameSDKRuntimeException extends RuntimeException {

    public GameSDKRuntimeException(String message) {
        super(message);
    }
}
