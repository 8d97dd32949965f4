/*
 * Writes debug, warning and error lines under one tag. Each line is built by join from any mix of
 * values.
 */
package com.ralrotix.core.utils;

import android.util.Log;

/**
 * SDK logger: joins its arguments with spaces (a Throwable with its stack trace) under one tag.
 */
public class LogUtils {
    private static final String TAG = "RalroTixSdk";

    private LogUtils() {
    }

    public static void d(Object... contents) {
        Log.d(TAG, join(contents));
    }

    public static void w(Object... contents) {
        Log.w(TAG, join(contents));
    }

    public static void e(Object... contents) {
        Log.e(TAG, join(contents));
    }

    /**
     * Items are separated by single spaces; null prints "null" and a Throwable its full stack
     * trace. For example, e("failed:", 404, null) logs "failed: 404 null". No arguments give an
     * empty line.
     */
    private static String join(Object... contents) {
        StringBuilder sb = new StringBuilder();
        for (Object content : contents) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(content instanceof Throwable ? Log.getStackTraceString((Throwable) content) : String.valueOf(content));
        }
        return sb.toString();
    }
}
