/*
 * Application subclass that first registers itself with RalroTixApi, then creates each optional
 * plug-in Application by class name through reflection and relays attachBaseContext, onCreate,
 * onConfigurationChanged and onTerminate to them. Plug-ins are called in the order of PROXY_NAMES,
 * and only those created during attachBaseContext receive the later events.
 */
package com.ralrotix.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.ralrotix.core.callback.IApplicationListener;
import com.ralrotix.core.code.utils.ReflectUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application the SDK's manifest names. It hands itself to RalroTixApi first, then forwards
 * its lifecycle to the application plug-ins that are present.
 */
public class RalroTixApplication extends Application {
    /**
     * Each name is tried in turn; one that reflection cannot turn into a listener (null result) is
     * skipped, so each plug-in is optional.
     */
    private static final String[] PROXY_NAMES = {
            "com.ralrotix.adjust.AdjustProxyApplication",
            "com.fenletix.plugin.autosize.AutoSizeApplication"};
    private final List<IApplicationListener> listeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done before the plug-ins are created, so their attach code can already reach the
        // Application through RalroTixApi.
        RalroTixApi.getInstance().setApplication(this);
        for (String name : PROXY_NAMES) {
            IApplicationListener listener = ReflectUtils.reflect(name).newInstance().get();
            if (listener != null) {
                listeners.add(listener);
                listener.onProxyAttachBaseContext(base);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The list is filled only in attachBaseContext, which runs before onCreate, so every
        // present plug-in is included here.
        for (IApplicationListener listener : listeners) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (IApplicationListener listener : listeners) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        for (IApplicationListener listener : listeners) {
            listener.onProxyTerminate();
        }
    }
}
