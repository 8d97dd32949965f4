/*
 * Callback pair through which an IOAID reader hands back either the OAID string or the failure.
 */
package com.fenletix.oaid;

/**
 * Receives the OAID, or the reason it could not be read.
 */
public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
