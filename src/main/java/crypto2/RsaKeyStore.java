/*
 * Keeps one RSA key pair as Base64 strings in a private SharedPreferences file and uses it to
 * encrypt and decrypt strings for the storage caches. generateAndSaveKeys must have stored a pair
 * before encrypt or decrypt can succeed, since no other method here writes the keys. The entries
 * are named by Utility.md5hash of fixed names rather than by the names themselves.
 */
package crypto2;

import android.content.Context;
import android.content.SharedPreferences;

import com.yr.gamesdk.utils.ContextUtil;
import com.yr.gamesdk.utils.Utility;
import com.yr.gamesdk.utils.logger.SDKLoggerUtil;

import crypto.RsaCrypto;
import encoding.Base64Utils;

import java.security.KeyPair;

public class RsaKeyStore {

    private SharedPreferences prefs;

    public static final String prefsName = "r_info";

    private static final String publicKeyName = "public_key";

    private static final String privateKeyName = "private_key";

    public static volatile RsaKeyStore instance;


    private RsaKeyStore() {
        Context context = ContextUtil.getApplicationContext();
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


    /**
     * Double-checked locking: the volatile field lets the first null test skip the lock once the
     * instance exists, and the second test stops two threads that both saw null from each building
     * a store.
     */
    public static RsaKeyStore getInstance() {
        if (instance == null) {
            synchronized (RsaKeyStore.class) {
                if (instance == null) {
                    instance = new RsaKeyStore();
                }
            }
        }
        return instance;
    }

    private String readPublicKey() {
        return prefs.getString(publicKeyPrefKey(), null);
    }

    private void savePublicKey(String publicKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(publicKeyPrefKey(), publicKey);
        // commit writes synchronously and returns whether it succeeded; the result is only logged,
        // so callers never learn of a failed save.
        boolean commit = editor.commit();
        SDKLoggerUtil.getLogger().i("Add a new public key commit status:" + commit);
    }

    private String readPrivateKey() {
        return prefs.getString(privateKeyPrefKey(), null);
    }

    private void savePrivateKey(String privateKey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(privateKeyPrefKey(), privateKey);
        boolean commit = editor.commit();
        SDKLoggerUtil.getLogger().i("Add a new secret order commit status:" + commit);
    }

    private String publicKeyPrefKey() {
        return Utility.md5hash(publicKeyName);
    }

    private String privateKeyPrefKey() {
        return Utility.md5hash(privateKeyName);
    }

    /**
     * Converts rawData with the platform default charset, encrypts it with the stored public key
     * through RsaCrypto and Base64-encodes the result. Any exception, including one from a null
     * rawData, is printed and null is returned.
     */
    public String encrypt(String rawData) {
        String rt = null;
        try {
            rt = Base64Utils.encode(RsaCrypto.encryptLongByPublicKey(rawData.getBytes(), Base64Utils.decode(readPublicKey())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rt;
    }

    public String decrypt(String cryptograph) {
        String rt = null;
        try {
            // Reverses encrypt and builds the string with the default charset, matching the
            // getBytes call there; failures also return null.
            rt = new String(RsaCrypto.decryptLongByPrivateKey(Base64Utils.decode(cryptograph), Base64Utils.decode(readPrivateKey())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rt;
    }

    public void generateAndSaveKeys() {
        String privateKey = readPrivateKey();
        String publicKey = readPublicKey();
        KeyPair keyPair = RsaCrypto.generateKeyPair(2048);
        // A new pair is stored when either key is missing
        if (Utility.isNullOrEmpty(privateKey) || Utility.isNullOrEmpty(publicKey)) {
            // The private key is saved first; if the public save then fails, the next call finds
            // the public key empty and replaces both, so the stored keys stay a matching pair.
            byte[] buf = keyPair.getPrivate().getEncoded();
            if (buf != null && buf.length > 0) {
                savePrivateKey(Base64Utils.encode(buf));
            }
            buf = keyPair.getPublic().getEncoded();
            if (buf != null && buf.length > 0) {
                savePublicKey(Base64Utils.encode(buf));
            }
        } else {
            SDKLoggerUtil.getLogger().i("Public and private keys already exist and need not be added");
        }
    }

}
