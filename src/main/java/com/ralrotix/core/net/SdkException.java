/*
 * A checked exception that pairs a numeric code, read through getCode, with the usual exception
 * message.
 */
package com.ralrotix.core.net;

/**
 * A transport or server error with a numeric code.
 */
public class SdkException extends Exception {
    private final int code;

    public SdkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
