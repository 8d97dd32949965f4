/*
 * Singleton holding the SDK's view of its host app. The Application is not kept in a field here
 * but in Utils, while the game Activity is a plain field. The constructor is protected so RalroTix
 * can extend the class, yet getInstance always returns this base instance, also when it is called
 * as RalroTix.getInstance().
 */
package com.ralrotix.core;

import android.app.Activity;
import android.app.Application;

import com.ralrotix.core.code.utils.Utils;

/**
 * Holds the host app's state for the SDK: its Application (set by RalroTixApplication before
 * anything else) and the game's main Activity (set by RalroTix.init).
 */
public class RalroTixApi {
    private static final RalroTixApi INSTANCE = new RalroTixApi();
    private Activity gameActivity;

    protected RalroTixApi() {
    }

    public static RalroTixApi getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return Utils.getApp();
    }

    public void setApplication(Application application) {
        Utils.init(application);
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    /**
     * Package-private, so outside this package only RalroTix.init sets it; getGameActivity returns
     * null until then.
     */
    void setGameActivity(Activity activity) {
        gameActivity = activity;
    }
}
