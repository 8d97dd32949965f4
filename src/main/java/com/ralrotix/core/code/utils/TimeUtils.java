/*
 * Formats the present moment with the DateFormat passed in, so the pattern and time zone are the
 * caller's.
 */
package com.ralrotix.core.code.utils;

import java.text.DateFormat;
import java.util.Date;

public final class TimeUtils {

    private TimeUtils() {
    }

    public static String getNowString(DateFormat format) {
        return format.format(new Date());
    }
}
