/*
 * Routes the SDK's log calls through one shared logger. Each d, e, i, v or w call fills in the
 * tag, formats the message with any arguments and hands it to ConsoleLogOutput, while printJson
 * sends its message to FileLogWriter instead. The first getLogger call creates the singleton and
 * also fixes the default tag for the whole process. The log file helpers only forward to
 * FileLogWriter.
 */
package com.yr.gamesdk.utils.logger;

import com.yr.gamesdk.utils.ContextUtil;

import java.io.File;

/**
 * 打印log的公共工具类
 */
public class SDKLoggerUtil {

    /**
     * Level codes D, E, I, V and W go to the console; JSON is the only one written to a file
     * instead.
     */
    public static final int D = 0x2;   // DEBUG

    public static final int E = 0x1;   // ERROR

    public static final int I = 0x3;   // INFO

    public static final int JSON = 0x6;    //JSON;

    private static SDKLoggerUtil instance;

    /**
     * Shared by all callers and written only by the constructor; it is the fallback for calls that
     * pass no tag.
     */
    private static String tag;

    public static final int V = 0x5;   // VERBOSE

    public static final int W = 0x4;   // WARN

    /**
     * The tag is static and set only here, so it belongs to whichever caller created the
     * singleton. A custom tag "Pay" becomes "YRGameSDK_:2.3.0/Pay".
     */
    private SDKLoggerUtil(String customTag) {
        // A null or empty tag gives the default "YRGameSDK_:2.3.0/SDKDefaultInfoLogger".
        if (customTag == null || customTag.equals("")) {
            // 如果为传入则打印整合包的版本日志
            tag = getVersionInfo() + "/SDKDefaultInfoLogger";
        } else {
            tag = getVersionInfo() + "/" + customTag;
        }
    }

    public static File[] getAllLogFiles() {
        return FileLogWriter.getInstance().getAllLogFiles();
    }

    /**
     * Only the first call's tag takes effect; later calls get the same instance and their tag is
     * ignored.
     */
    public static SDKLoggerUtil getLogger(String pCustomTag) {
        if (instance == null) {
            synchronized (SDKLoggerUtil.class) {
                if (instance == null) {
                    instance = new SDKLoggerUtil(pCustomTag);
                }
            }
        }
        return instance;
    }

    /**
     * The logger with the default tag, as every SDK class uses it.
     */
    public static SDKLoggerUtil getLogger() {
        // Because it passes null, calling this before any getLogger(tag) call fixes the default
        // tag for good.
        return getLogger(null);
    }

    public static String getRootLoggerFile() {
        // The directory is resolved through ContextUtil's application context.
        return FileLogWriter.getInstance().getLogDir(ContextUtil.getApplicationContext());
    }

    private void printLogger(int type, String pTag, String pMsg, Object... args) {
        // A null or empty per-call tag falls back to the tag fixed at construction.
        if (pTag == null || pTag.equals("")) {
            pTag = tag;
        }

        // Formatting happens before routing, so file output is formatted the same way as console
        // output.
        String msg = getFormatData(pMsg, args);

        switch (type) {
            case D:
                ConsoleLogOutput.print(D, pTag, msg);
                break;
            case I:
                ConsoleLogOutput.print(I, pTag, msg);
                break;
            case V:
                ConsoleLogOutput.print(V, pTag, msg);
                break;
            case W:
                ConsoleLogOutput.print(W, pTag, msg);
                break;
            case E:
                ConsoleLogOutput.print(E, pTag, msg);
                break;
            // JSON messages go only to the log file, never to the console.
            case JSON:
                FileLogWriter.getInstance().info(pTag, msg);
                break;
            // Unknown type codes are dropped without output.
            default:
                break;
        }
    }

    private void printLogger(int type, String pMsg, Object... args) {
        // The empty tag makes the longer form fall back to the constructor's tag.
        printLogger(type, "", pMsg, args);
    }

    /**
     * A call with two strings, such as d("x=%s", name) with a String name, binds to this tagged
     * overload instead of the untagged one, so "x=%s" becomes the tag and name becomes the
     * message.
     */
    public void d(String pTag, String msgFormat, Object... args) {
        printLogger(D, pTag, msgFormat, args);
    }

    public void d(String msgFormat, Object... args) {
        printLogger(D, msgFormat, args);
    }

    public void e(String pTag, String msgFormat, Object... args) {
        printLogger(E, pTag, msgFormat, args);
    }

    public void e(String msgFormat, Object... args) {
        printLogger(E, msgFormat, args);
    }

    public String getFormatData(String pMsg, Object... args) {
        String msg = pMsg;
        // With no args the message is returned as is, so a '%' in it is not read as a format
        // specifier.
        if (args != null && args.length != 0) {
            // A pattern that does not match its arguments, such as "%d" with a String, throws
            // IllegalFormatException out of the logging call.
            msg = String.format(pMsg, args);
        }
        return msg;
    }

    public String getVersionInfo() {
        // The constructor puts this text at the start of every tag.
        return "YRGameSDK_:2.3.0";
    }

    public void i(String pTag, String msgFormat, Object... args) {
        printLogger(I, pTag, msgFormat, args);
    }

    public void i(String msgFormat, Object... args) {
        printLogger(I, msgFormat, args);
    }

    public void printJson(String pMsg) {
        // Passed with no arguments, so the JSON text is written as it is, even when it contains
        // '%'.
        printLogger(JSON, pMsg);
    }

    public void printJson(String pTag, String pMsg) {
        printLogger(JSON, pTag, pMsg);
    }

    public void v(String pTag, String msgFormat, Object... args) {
        printLogger(V, pTag, msgFormat, args);
    }

    public void v(String msgFormat, Object... args) {
        printLogger(V, msgFormat, args);
    }

    public void w(String pTag, String msgFormat, Object... args) {
        printLogger(W, pTag, msgFormat, args);
    }

    public void w(String msgFormat, Object... args) {
        printLogger(W, msgFormat, args);
    }

}
