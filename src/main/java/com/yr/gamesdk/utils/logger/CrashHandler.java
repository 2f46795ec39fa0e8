/*
 * Installs itself as the process-wide default uncaught-exception handler. When a thread dies with
 * an exception, it writes a crash report and then passes the exception on to whatever handler was
 * installed before it. The report lists the app version and every static public field of Build,
 * gathered into a shared map, followed by the stack trace. It is written through FileLogWriter
 * into both the info log and the error log. init() must run before any crash, because it supplies
 * the Context that device-info collection reads and saves the previous handler.
 */
package com.yr.gamesdk.utils.logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.yr.gamesdk.utils.ContextUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 捕获app运行的时候出现的异常崩溃，并将崩溃报告保存到文件
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    /**
     * Handler that was present before init() replaced it; the crash is forwarded to it so the
     * platform's normal crash handling still takes place. Null if none was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;

    /**
     * Reused across calls, so each crash overwrites the same keys; HashMap gives no fixed key
     * order in the report.
     */
    private Map<String, String> deviceInfo = new HashMap<>();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    synchronized (CrashHandler.class) {
                        instance = new CrashHandler();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Returns false for a null throwable and also after logging a real one, so uncaughtException
     * forwards to the saved default handler in both cases.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        collectDeviceInfo();
        logCrash(ex);
        return false;
    }

    private void logCrash(Throwable ex) {
        StringBuilder logBuilder = new StringBuilder();
        // The report starts with one key=value line per collected entry, for example
        // versionCode=12.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            logBuilder.append(key).append("=").append(value).append("\n");
        }
        // 字符流

        StringWriter info = new StringWriter();
        PrintWriter printWriter = new PrintWriter(info);
        // Renders the stack trace, including causes, into the in-memory writer; close flushes it
        // before toString reads it.
        ex.printStackTrace(printWriter);
        printWriter.close();
        logBuilder.append(info.toString());
        String crashLog = logBuilder.toString();
        // error() appends to the daily game_info_log_ file and errorToFile() to game_error_log_,
        // so the report lands in both, each time framed by separator lines.
        FileLogWriter.getInstance().error(TAG,
                "\r\n----------------------------------------------------------------------\r\n");
        FileLogWriter.getInstance().error(TAG, crashLog);
        FileLogWriter.getInstance().error(TAG,
                "\r\n----------------------------------------------------------------------\r\n");
        FileLogWriter.getInstance().errorToFile(TAG,
                "\r\n----------------------------------------------------------------------\r\n");
        FileLogWriter.getInstance().errorToFile(TAG, crashLog);
        FileLogWriter.getInstance().errorToFile(TAG,
                "\r\n----------------------------------------------------------------------\r\n");
    }

    /**
     * Needs the context set by init(); before init it is null and getPackageManager cannot be
     * called on it.
     */
    private void collectDeviceInfo() {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // Reads this app's own package; a NameNotFoundException skips both the version and the
            // Build fields, because the whole block sits in one try.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                String versionName =
                        TextUtils.isEmpty(packageInfo.versionName) ? "null" : packageInfo.versionName;
                String versionCode = packageInfo.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }

            // getFields returns the public fields of Build, such as MODEL or MANUFACTURER, and
            // each value is recorded under its field name.
            Field[] declaredFields = Build.class.getFields();
            if (declaredFields != null && declaredFields.length > 0) {
                for (Field field : declaredFields) {
                    // Only static fields are device info; an instrumented Build (Robolectric) also
                    // has a public instance field, which get(null) cannot read.
                    if (!Modifier.isStatic(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    // An IllegalAccessException only prints and moves on to the next field, so one
                    // unreadable field does not drop the rest.
                    try {
                        deviceInfo.put(field.getName(), field.get(null).toString());
                    } catch (IllegalAccessException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public void init() {
        context = ContextUtil.getApplicationContext();
        // Captured before replacing it, so the crash can be chained to the earlier handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        boolean isHandleException = handleException(ex);
        if (!isHandleException) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        } else {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
