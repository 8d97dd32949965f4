/*
 * Acts on the application proxy only at creation, where it calls setCustomFragment(true) on the
 * AutoSizeConfig instance; the attach, configuration-change and terminate callbacks are left
 * empty.
 */
package com.fenletix.plugin.autosize;

import android.content.Context;
import android.content.res.Configuration;

import com.ralrotix.core.callback.IApplicationListener;

public class AutoSizeApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        AutoSizeConfig.getInstance().setCustomFragment(true);
    }

    @Override
    public void onProxyAttachBaseContext(Context context) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration configuration) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
