/*
 * Small string helpers: hex-encoded MD5 and SHA-1 digests, an empty-string check, and pattern
 * tests for integer and decimal text.
 */
package com.yr.gamesdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class Utility {

    private static final String HASH_ALGORITHM_SHA1 = "SHA-1";
    private static final String HASH_ALGORITHM_MD5 = "MD5";

    private static String hashWithAlgorithm(String hashAlgorithm, byte[] input) {
        MessageDigest hash;

        try {
            hash = MessageDigest.getInstance(hashAlgorithm);
        } catch (NoSuchAlgorithmException e) {
            // An unavailable algorithm yields null rather than an exception, so callers of the
            // public hash methods must handle null.
            return null;
        }

        return hashBytes(hash, input);
    }

    private static String hashWithAlgorithm(String hashAlgorithm, String input) {
        // getBytes uses the platform default charset, which is UTF-8 on Android, to turn the text
        // into bytes before hashing.
        return hashWithAlgorithm(hashAlgorithm, input.getBytes());
    }

    private static String hashBytes(MessageDigest hash, byte[] bytes) {
        hash.update(bytes);
        byte[] digest = hash.digest();
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // Each byte becomes two lowercase hex digits, high nibble first; for example, the byte
            // -1 (0xff) gives "ff", and masking with 0xf removes the sign bits the shift brings
            // in.
            builder.append(Integer.toHexString((b >> 4) & 0xf));
            builder.append(Integer.toHexString((b >> 0) & 0xf));
        }
        return builder.toString();
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String md5hash(String key) {
        return hashWithAlgorithm(HASH_ALGORITHM_MD5, key);
    }

    public static String sha1hash(String s) {
        return hashWithAlgorithm(HASH_ALGORITHM_SHA1, s);
    }

    public static String sha1hash(byte[] bytes) {
        return hashWithAlgorithm(HASH_ALGORITHM_SHA1, bytes);
    }

    public static boolean isInteger(String value) {
        if (!(value == null || "".equals(value))) {
            // Matches an optional leading sign followed by digits; for example, "+42" and "-7"
            // match, and "4.2" does not.
            return Pattern.compile("^[-\\+]?[\\d]*$").matcher(value).matches();
        }
        return false;
    }

    public static boolean isDouble(String value) {
        if (!(value == null || "".equals(value))) {
            // Matches an optional sign followed by any mix of dots and digits; for example, "3.14"
            // and ".5" match.
            return Pattern.compile("^[-\\+]?[.\\d]*$").matcher(value).matches();
        }
        return false;
    }
}
