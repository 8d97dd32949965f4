/*
 * Holds one fixed version string; getSdkVersion returns the same constant on every call.
 */
package com.ralrotix.core.manager;

/**
 * Version of this SDK, sent as version_info with every signed request.
 */
public class SdkVersionInfo {
    private static final String SDK_VERSION = "1.0.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }
}
