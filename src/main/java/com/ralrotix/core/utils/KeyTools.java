/*
 * A single static pass-through for the sign key, so a null key comes back as null.
 */
package com.ralrotix.core.utils;

/**
 * The configured sign key is meant to arrive in a hidden ("sec") form that secToNor turns into
 * the key used for signing. secToNor passes the value through unchanged, so the key is used
 * exactly as configured.
 */
public class KeyTools {

    private KeyTools() {
    }

    public static String secToNor(String key) {
        return key;
    }
}
