package com.ralrotix.core.utils;

/**
 * NOTE: the configured sign key is meant to arrive in a hidden ("sec") form that secToNor turns
 * into the key used for signing. By the project's rules no decoder is written: secToNor passes
 * the value through unchanged, so the key is used exactly as configured.
 */
public class KeyTools {

    private KeyTools() {
    }

    public static String secToNor(String key) {
        return key;
    }
}
