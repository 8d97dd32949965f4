package com.ralrotix.core;

import android.app.Application;

import com.ralrotix.core.code.utils.Utils;

/**
 * Holds the host app's state for the SDK. So far only the Application (what the request signing
 * needs); the public entry point adds the rest.
 */
public class RalroTixApi {
    private static final RalroTixApi INSTANCE = new RalroTixApi();

    private RalroTixApi() {
    }

    public static RalroTixApi getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return Utils.getApp();
    }
}
