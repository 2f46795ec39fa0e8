/*
 * Checks that the long-data RSA helpers split input larger than one block, encrypt it with the
 * public key and reassemble it with the private key.
 */
package crypto;

import static org.junit.Assert.*;

import org.junit.Test;

import java.security.KeyPair;

public class RsaCryptoTest {

    @Test
    public void dataLongerThanOneBlockRoundTrips() throws Exception {
        KeyPair pair = RsaCrypto.generateKeyPair(1024);
        // Two full 117-byte chunks take 234 bytes, which leaves a 66-byte remainder that still
        // needs its own block.
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        byte[] sealed = RsaCrypto.encryptLongByPublicKey(data, pair.getPublic().getEncoded());
        // 117 bytes of data per 128-byte block: three blocks.
        assertEquals(3 * 128, sealed.length);
        assertArrayEquals(data, RsaCrypto.decryptLongByPrivateKey(sealed, pair.getPrivate().getEncoded()));
    }
}
