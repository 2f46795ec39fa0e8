/*
 * Appends timestamped log entries to daily text files in a Logs folder under the app's internal
 * files directory. Each level method funnels into writeLogFile, which builds the file name from a
 * prefix plus the current day, so a new file starts each calendar day. writeLog uses the
 * game_info_log_ prefix and errorToFile uses game_error_log_. The directory is fixed once, when
 * the singleton is built from the application context. The synchronized write serializes appends
 * and use of the shared date formatters, and the listing helpers recompute the same path to return
 * what has been written.
 */
package com.yr.gamesdk.utils.logger;

import android.content.Context;

import com.yr.gamesdk.utils.ContextUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 将log写进文件
 */
class FileLogWriter {

    private static final char LEVEL_DEBUG = 'D';

    private static final char LEVEL_ERROR = 'E';

    private static final char LEVEL_INFO = 'I';

    private static final String LOG_DIR_NAME = "/Logs";

    private static String LOG_TAG = "FileLogWriter";

    private static final char LEVEL_VERBOSE = 'V';

    private static final char LEVEL_WARN = 'W';

    private static FileLogWriter instance;

    /**
     * Set in the constructor; because it is static, it holds the path of the single instance.
     */
    private static String logDir;

    /**
     * Supplies the day part of file names, giving files/Logs/game_info_log_ plus yyyy_MM_dd plus
     * .log. Unlike timeFormat, it uses the default locale.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy_MM_dd");

    private static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private FileLogWriter() {
        initLogDir(ContextUtil.getApplicationContext());
    }

    public static FileLogWriter getInstance() {
        if (instance == null) {
            synchronized (FileLogWriter.class) {
                if (instance == null) {
                    instance = new FileLogWriter();
                }
            }
        }

        return instance;
    }

    public static String getFilesPath(Context context) {
        return context.getFilesDir().getPath();
    }

    private void writeLog(char pLevel, String pTag, String pMsg) {
        writeLogFile(pLevel, pTag, pMsg, "/game_info_log_", ".log");
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    private synchronized void writeLogFile(char pLevel, String pTag, String pMsg, String pFileTag, String pFileType) {
        String dayStr = dayFormat.format(new Date(System.currentTimeMillis()));
        String currentTime = timeFormat.format(new Date(System.currentTimeMillis()));
        String fileName = logDir + pFileTag + dayStr + pFileType;
        String dataStr = currentTime + "/" + pLevel + "/" + pTag + ":" + pMsg + "\n\n";
        File logFile = new File(logDir);
        // Creates the Logs directory on first write. The mkdirs result is ignored, so a failure
        // shows up only as the FileNotFoundException below.
        if (!logFile.exists()) {
            logFile.mkdirs();
        }

        BufferedWriter bufferedWriter = null;
        try {
            FileOutputStream fos = new FileOutputStream(fileName, true);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fos));
            bufferedWriter.write(dataStr);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Closing flushes the buffer; the entry reaches the file only at this point.
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }

            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

    }

    private void initLogDir(Context context) {
        logDir = getFilesPath(context) + LOG_DIR_NAME;
    }

    public void verbose(String tag, String msg) {
        writeLog(LEVEL_VERBOSE, tag, msg);
    }

    /**
     * Recomputes the path from the given context instead of reading logDir.
     */
    public String getLogDir(Context context) {
        return getFilesPath(context) + LOG_DIR_NAME;
    }

    public void debug(String tag, String msg) {
        writeLog(LEVEL_DEBUG, tag, msg);
    }

    /**
     * Returns null while the directory does not exist, that is, before the first write.
     */
    public File[] getAllLogFiles() {
        String pathName = getFilesPath(ContextUtil.getApplicationContext()) + LOG_DIR_NAME;
        File rootFile = new File(pathName);
        if (!rootFile.exists() || !rootFile.isDirectory()) {
            return null;
        }

        return rootFile.listFiles();
    }

    public void info(String tag, String msg) {
        writeLog(LEVEL_INFO, tag, msg);
    }

    public void warn(String tag, String msg) {
        writeLog(LEVEL_WARN, tag, msg);
    }

    public void error(String tag, String msg) {
        writeLog(LEVEL_ERROR, tag, msg);
    }

    public void errorToFile(String tag, String msg) {
        writeLogFile(LEVEL_ERROR, tag, msg, "/game_error_log_", ".log");
    }
}
