/*
 * Converts objects to JSON text and back through one Gson instance with default settings, so all
 * callers share the same field naming and null handling.
 */
package com.ralrotix.core.code.utils;

import com.google.gson.Gson;

/**
 * One shared Gson for quick conversions.
 */
public final class GsonUtils {
    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
