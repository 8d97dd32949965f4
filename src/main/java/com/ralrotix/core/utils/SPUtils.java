/*
 * Caches one wrapper per preferences file name and forwards typed reads and writes to that file.
 * The file itself is fetched from the application context on every call.
 */
package com.ralrotix.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrotix.core.code.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences of the SDK: getInstance() is the default file, getInstance(name) a named one.
 * Missing keys read as "", false and 0.
 */
public class SPUtils {
    private static final String DEFAULT_NAME = "ralrotix_sdk";
    /**
     * Guarded by the synchronized getInstance(String), so two threads asking for the same name
     * share one wrapper.
     */
    private static final Map<String, SPUtils> INSTANCES = new HashMap<>();
    private final String name;

    private SPUtils(String name) {
        this.name = name;
    }

    private SharedPreferences sp() {
        // Looked up on every call instead of being stored; the platform keeps one
        // SharedPreferences object per name, so repeated lookups return the same object.
        return Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance(DEFAULT_NAME);
    }

    public static synchronized SPUtils getInstance(String name) {
        SPUtils spUtils = INSTANCES.get(name);
        if (spUtils == null) {
            spUtils = new SPUtils(name);
            INSTANCES.put(name, spUtils);
        }
        return spUtils;
    }

    public void put(String key, String value) {
        // apply makes the value visible to reads at once and writes the file in the background.
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        // Reading a key that was stored with another type throws ClassCastException.
        return sp().getString(key, defaultValue);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return sp().getInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp().getBoolean(key, defaultValue);
    }

    public void remove(String key) {
        // After remove, reads of the key fall back to their defaults.
        sp().edit().remove(key).apply();
    }
}
