/*
 * Converts bytes to single-line Base64 text and back with Android's Base64 class; decode accepts
 * what encode produces.
 */
package encoding;

import android.util.Base64;

/**
 * Base64编解码（单行，无换行符）
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * A null text throws, which RsaKeyStore reports as a failed read.
     */
    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
