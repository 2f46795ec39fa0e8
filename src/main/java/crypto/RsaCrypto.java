/*
 * Encrypts data of any length with an RSA public key and decrypts it with the matching private
 * key. It cuts the input into chunks, runs each chunk through its own PKCS#1 cipher call, and
 * joins the outputs. Keys arrive as encoded bytes: X.509 for the public key, PKCS#8 for the
 * private one.
 */
package crypto;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加解密。数据按块处理，所以可以加密比一个RSA块更长的内容（用户和订单缓存）
 */
public class RsaCrypto {

    private static final String ALGORITHM = "RSA";
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * PKCS#1 v1.5 padding takes 11 bytes of every block.
     */
    private static final int PADDING_SIZE = 11;

    public static KeyPair generateKeyPair(int bits) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM);
            generator.initialize(bits);
            return generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encryptLongByPublicKey(byte[] data, byte[] x509PublicKey) throws Exception {
        Key key = KeyFactory.getInstance(ALGORITHM).generatePublic(new X509EncodedKeySpec(x509PublicKey));
        // Plaintext chunks are the modulus length minus padding. A 2048-bit key gives 256-byte
        // blocks, so each block takes 245 data bytes and writes 256 bytes of output.
        int blockSize = ((RSAKey) key).getModulus().bitLength() / 8;
        return doFinalByBlock(Cipher.ENCRYPT_MODE, key, data, blockSize - PADDING_SIZE);
    }

    public static byte[] decryptLongByPrivateKey(byte[] data, byte[] pkcs8PrivateKey) throws Exception {
        Key key = KeyFactory.getInstance(ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(pkcs8PrivateKey));
        int blockSize = ((RSAKey) key).getModulus().bitLength() / 8;
        // Ciphertext is cut into whole modulus-sized blocks, matching the 256-byte blocks that
        // encryption wrote for a 2048-bit key.
        return doFinalByBlock(Cipher.DECRYPT_MODE, key, data, blockSize);
    }

    private static byte[] doFinalByBlock(int mode, Key key, byte[] data, int blockSize) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last chunk may be shorter than the rest; empty input runs no cipher call and yields
        // an empty array.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
