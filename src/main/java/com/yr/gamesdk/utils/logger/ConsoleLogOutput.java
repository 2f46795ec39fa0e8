/*
 * Maps a level code from SDKLoggerUtil to the matching android.util.Log method. The class is
 * package-private, so only the logger package can use it.
 */
package com.yr.gamesdk.utils.logger;

import android.util.Log;

/**
 * 控制台输出：按SDKLoggerUtil的级别写入android.util.Log
 */
class ConsoleLogOutput {

    static void print(int level, String tag, String msg) {
        switch (level) {
            case SDKLoggerUtil.D:
                Log.d(tag, msg);
                break;
            case SDKLoggerUtil.I:
                Log.i(tag, msg);
                break;
            case SDKLoggerUtil.V:
                Log.v(tag, msg);
                break;
            case SDKLoggerUtil.W:
                Log.w(tag, msg);
                break;
            // E and every other code, JSON included, are written as errors.
            default:
                Log.e(tag, msg);
                break;
        }
    }
}
