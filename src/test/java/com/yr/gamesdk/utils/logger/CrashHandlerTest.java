/*
 * Checks the SDK's file and console logging. After init, CrashHandler writes an uncaught
 * exception, with app and device details, to both the day's info log and error log, and then hands
 * it to the previously installed default handler. SDKLoggerUtil sends messages to logcat at the
 * matching level, while printJson output goes only to the day's info file. dailyLog reads those
 * files, which sit under Logs in the files directory and are named by kind and by the current
 * date.
 */
package com.yr.gamesdk.utils.logger;

import static org.junit.Assert.*;

import android.util.Log;

import com.sdk.SdkTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CrashHandlerTest extends SdkTestCase {

    private String dailyLog(String kind) throws Exception {
        String day = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
        // Each file holds one day, so its name is built from today's date in the same format the
        // logger uses.
        File file = new File(activity.getFilesDir(), "Logs/game_" + kind + "_log_" + day + ".log");
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void uncaughtExceptionIsLoggedThenPassedOn() throws Exception {
        Throwable[] passedOn = new Throwable[1];
        // The handler is installed before init so that CrashHandler captures it as the one to pass
        // exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn[0] = ex);
        CrashHandler.getInstance().init();

        Thread game = new Thread(() -> {
            throw new IllegalStateException("boom in game thread");
        });
        game.start();
        game.join();

        // The exception thrown on another thread still reaches the earlier handler after it has
        // been logged.
        assertEquals("boom in game thread", passedOn[0].getMessage());
        for (String log : new String[]{dailyLog("info"), dailyLog("error")}) {
            // Both logs hold the version name, the device model field and the full stack trace.
            assertTrue(log.contains("versionName=2.3.0\n"));
            assertTrue(log.contains("MODEL="));
            assertTrue(log.contains("java.lang.IllegalStateException: boom in game thread\n\tat "));
        }
    }

    @Test
    public void loggerWritesConsoleLevelsAndJsonToFile() throws Exception {
        SDKLoggerUtil logger = SDKLoggerUtil.getLogger();
        logger.d("T", "d%d", 1);
        // With no arguments the text is printed as it is, so a lone percent sign survives; d
        // formats its arguments first.
        logger.i("T", "100%");
        logger.w("T", "w");
        logger.v("T", "v");
        logger.e("T", "e");
        logger.printJson("J", "{\"a\":1}");
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("T");
        int[] levels = {Log.DEBUG, Log.INFO, Log.WARN, Log.VERBOSE, Log.ERROR};
        String[] messages = {"d1", "100%", "w", "v", "e"};
        // Five calls give five entries, in call order and each at the matching level, with v at
        // VERBOSE.
        assertEquals(levels.length, items.size());
        for (int i = 0; i < levels.length; i++) {
            assertEquals(levels[i], items.get(i).type);
            assertEquals(messages[i], items.get(i).msg);
        }
        logger.i("untagged");
        // Without a tag, the default tag combines the SDK name and version.
        items = ShadowLog.getLogsForTag("YRGameSDK_:2.3.0/SDKDefaultInfoLogger");
        assertEquals("untagged", items.get(items.size() - 1).msg);
        assertTrue(ShadowLog.getLogsForTag("J").isEmpty());
        assertTrue(dailyLog("info").contains("/I/J:{\"a\":1}\n"));
    }
}
