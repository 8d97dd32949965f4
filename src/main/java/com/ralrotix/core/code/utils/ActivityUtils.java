/*
 * Answers questions about the host app's activities from the list that Utils keeps, and adds
 * listeners that Utils notifies on activity events.
 */
package com.ralrotix.core.code.utils;

import android.app.Activity;

/**
 * The activities of the host app, as tracked by Utils.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * The activity created or resumed last that is not finishing; null if there is none.
     */
    public static Activity getTopActivity() {
        // Calls getApp first because it registers the lifecycle tracking on first use; until then
        // the list stays empty.
        Utils.getApp();
        for (int i = Utils.ACTIVITIES.size() - 1; i >= 0; i--) {
            Activity activity = Utils.ACTIVITIES.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    public static void addActivityLifecycleCallbacks(Utils.ActivityLifecycleCallbacks callbacks) {
        Utils.getApp();
        Utils.CALLBACKS.add(callbacks);
    }
}
