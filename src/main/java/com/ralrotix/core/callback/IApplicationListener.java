/*
 * Implemented by plug-in classes that RalroTixApplication creates by reflection; each call arrives
 * right after the Application's own method of the same kind has run.
 */
package com.ralrotix.core.callback;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A plug-in's part of the host Application: the proxy Application forwards its own lifecycle.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context context);

    void onProxyConfigurationChanged(Configuration configuration);

    void onProxyTerminate();
}
