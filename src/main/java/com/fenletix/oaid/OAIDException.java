/*
 * Unchecked, so it can be thrown without a throws clause or passed to IGetter.onOAIDGetError.
 */
package com.fenletix.oaid;

/**
 * The OAID could not be read.
 */
public class OAIDException extends RuntimeException {
    public OAIDException(String message) {
        super(message);
    }
}
