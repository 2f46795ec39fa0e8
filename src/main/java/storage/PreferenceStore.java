/*
 * Wraps one private SharedPreferences file, opened once through a lazily created singleton, with
 * typed getters and setters that commit each write. Objects are stored by Java-serializing them
 * and keeping the Base64 text under a string key, and getObject reverses that. Listeners
 * registered here are called for changes to this file only.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.yr.gamesdk.utils.ContextUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public  class PreferenceStore {

    private SharedPreferences prefs;

    public static final String prefsName = "YOURUI_GAME";

    public static PreferenceStore instance;


    private PreferenceStore() {
        Context context = ContextUtil.getApplicationContext();
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * The lock and the second null test stop two threads that both saw null from each opening a
     * store.
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }
        return instance;
    }

    /**
     * Reverses putObject. Any failure, such as a missing key read as an empty string, text not
     * written by putObject or a class that cannot be found, is printed and null is returned.
     */
    public Object getObject(String key) {
        Object obj = null;
        try {
            String wordBase64 = getInstance().getString(key, "");
            // 将base64格式字符串还原为byte数组
            byte[] objBytes = Base64.decode(wordBase64, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // 将byte数组还原为对象
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

      /**
       * SharedPreferences holds listeners weakly, so the caller must keep its own reference for
       * callbacks to keep arriving.
       */
      public void registerListener(PreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes to disk before returning; its result is ignored here as in the other
        // setters.
        editor.commit();
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * obj and everything it references must be Serializable; otherwise the IOException is printed
     * and nothing is stored.
     */
    public void putObject(String key, Object obj) {
        try {
            // 创建字节输出流
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // 创建字节对象输出流
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // 将对象写进输出流
            oos.writeObject(obj);
            // 将对象转换为byte数组
            byte[] bytes = baos.toByteArray();
            String base64 = new String(Base64.encodeToString(bytes, Base64.DEFAULT));
            // 将base64格式的字符串写入SharedPreferences
            getInstance().putString(key, base64);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void unregisterListener(PreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public interface PreferenceChangeListener extends SharedPreferences.OnSharedPreferenceChangeListener {

    }
}
