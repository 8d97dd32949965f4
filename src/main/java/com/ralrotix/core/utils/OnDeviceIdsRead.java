/*
 * Single-method listener for the outcome of an advertising-id read.
 */
package com.ralrotix.core.utils;

/**
 * Receives the Google advertising id (null when it cannot be read).
 */
public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
