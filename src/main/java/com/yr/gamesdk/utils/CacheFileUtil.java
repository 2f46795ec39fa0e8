/*
 * Stores and reads string values as one text file per key in a cache directory inside the
 * application's internal files directory. A write first makes sure that directory exists, then
 * encodes the value with the given charset and overwrites the key's file. A read checks that the
 * file exists, loads its bytes and decodes them with the same charset. Failures are logged and
 * returned as false or null instead of being thrown.
 */
package com.yr.gamesdk.utils;

import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class CacheFileUtil {
    /**
     * The leading and trailing slashes let this sit directly between the files-directory path and
     * the key, giving files path + "/SDKDataCache/" + key + ".txt".
     */
    private static final String CACHE_DIR_NAME = "/SDKDataCache/";

    /**
     * 读取Cache文件
     *
     * @param key
     * @return 如果有返回cache字符串 ，如果没有返回null
     */
    public static String readCacheFile(String key, String charsetName) {
        String targetFile = getCacheFile(key);
        // A missing file is the ordinary "nothing cached" case, so it returns null without trying
        // to read.
        if (!new File(targetFile).exists()) {
            SDKLoggerUtil.getLogger().e(key + "该文件不存在，读取失败！");
            return null;
        }
        byte[] datas = readBytes(targetFile);
        String result = null;
        try {
            // If readBytes failed and returned null, this constructor throws, the catch logs it
            // and null is returned. An unknown charset name ends the same way.
            result = new String(datas, charsetName);
        } catch (Exception ex) {
            SDKLoggerUtil.getLogger().e(ex.getMessage());
        }
        return result;
    }

    /**
     * 确认cache目录存在
     */
    private static void ensureCacheDir() {
        File file = new File(getCacheDir());
        if (!file.exists()) {
            SDKLoggerUtil.getLogger().i("SDKDataCache文件不存在，进行创建");
            // mkdirs also creates any missing parent directories. If it fails, the problem shows
            // up later as a failed write.
            file.mkdirs();
        }
    }

    /**
     * 写入Cache文件
     *
     * @param key
     * @param value
     * @param charsetName
     * @return 写入情况
     */
    public static boolean writeCacheFile(String key, String value, String charsetName) {
        // This must run before the stream is opened, because FileOutputStream does not create
        // missing directories.
        ensureCacheDir();
        String targetFile = getCacheFile(key);
        boolean result = false;
        try {
            // A null value or an unsupported charset name throws here and is logged, and result
            // stays false.
            result = writeBytes(targetFile, value.getBytes(charsetName));
        } catch (Exception ex) {
            SDKLoggerUtil.getLogger().e(ex.getMessage());
        }
        return result;
    }

    private static boolean writeBytes(String fileName, byte[] datas) {
        // Opening the file this way truncates it, so each write replaces the key's earlier value.
        // Try-with-resources closes the stream on both the success and the failure path.
        try (FileOutputStream fout = new FileOutputStream(fileName)) {
            fout.write(datas);
            return true;
        } catch (Exception ex) {
            SDKLoggerUtil.getLogger().e(ex.getMessage());
        }
        return false;
    }

    /**
     * 读取字节
     *
     * @param fileName
     * @return
     */
    private static byte[] readBytes(String fileName) {
        byte[] buffer = null;
        try (FileInputStream fin = new FileInputStream(fileName)) {
            // The buffer is sized from available() and filled with a single read. If the stream
            // cannot be opened, buffer stays null.
            int length = fin.available();
            buffer = new byte[length];
            fin.read(buffer);
        } catch (Exception ex) {
            SDKLoggerUtil.getLogger().e(ex.getMessage());
        }
        return buffer;
    }

    private static String getCacheDir() {
        return ContextUtil.getApplicationContext().getFilesDir().getPath() + CACHE_DIR_NAME;
    }

    private static String getCacheFile(String key) {
        // The key is used as the file name exactly as given.
        return getCacheDir() + key + ".txt";
    }
}
