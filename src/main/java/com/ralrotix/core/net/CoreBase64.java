/*
 * Static, stateless helpers. encode and decode move bytes to and from Base64 text, and stringToMD5
 * hashes the UTF-8 bytes of a string.
 */
package com.ralrotix.core.net;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Codec of the signed API: standard Base64 without line breaks, and the lower-case MD5 hex of the
 * sign string.
 */
public final class CoreBase64 {
    /**
     * Only the Base64 alphabet, then at most two '=' at the very end: "QQ==" passes, "Q=Q=" fails.
     */
    private static final Pattern BASE64 = Pattern.compile("[A-Za-z0-9+/]*={0,2}");

    private CoreBase64() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Throws IllegalArgumentException when the text is not Base64 (android.util.Base64 alone would
     * skip the foreign characters).
     */
    public static byte[] decode(String text) {
        // Both checks are needed. "QQ=" has valid characters but length 3, so only the length test
        // refuses it. An empty string passes and decodes to no bytes.
        if (text.length() % 4 != 0 || !BASE64.matcher(text).matches()) {
            throw new IllegalArgumentException("not Base64");
        }
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String stringToMD5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff turns a negative byte into 0..255, and %02x keeps the leading
                // zero, so 0x0a becomes "0a" and the 16-byte digest gives 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
