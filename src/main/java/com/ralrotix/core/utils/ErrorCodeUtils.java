/*
 * Forwards a code to the ErrorCodeCommponent singleton, so the text depends on whether its table
 * has loaded.
 */
package com.ralrotix.core.utils;

import com.ralrotix.core.plugins.core.ErrorCodeCommponent;

/**
 * Text for a server status that came without a message.
 */
public class ErrorCodeUtils {

    private ErrorCodeUtils() {
    }

    public static String getErrorMsg(int code) {
        return ErrorCodeCommponent.getInstance().getErrorWithCode(code);
    }
}
