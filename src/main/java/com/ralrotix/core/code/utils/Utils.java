/*
 * Keeps one Application and, through a lifecycle listener registered on it, a list of its live
 * activities ordered by last creation or resume; ActivityUtils reads that list and adds the
 * listeners told of each event. getApp registers everything lazily when init was never called, so
 * any util may be used first.
 */
package com.ralrotix.core.code.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds the host Application for the other utils and tracks its activities for ActivityUtils.
 */
public final class Utils {
    @SuppressLint("StaticFieldLeak")
    private static Application sApp;
    /**
     * Most recent at the end; each activity appears once because it is removed before being
     * re-added.
     */
    static final LinkedList<Activity> ACTIVITIES = new LinkedList<>();
    /**
     * Not cleared when the Application changes, so added listeners stay.
     */
    static final List<ActivityLifecycleCallbacks> CALLBACKS = new LinkedList<>();

    private Utils() {
    }

    /**
     * Sets the Application. A different Application replaces the one held before.
     */
    public static void init(Application app) {
        if (app == null || app == sApp) {
            return;
        }
        if (sApp != null) {
            sApp.unregisterActivityLifecycleCallbacks(LIFECYCLE);
        }
        // Activities of the previous Application are dropped so the list only holds ones seen
        // through the new listener.
        ACTIVITIES.clear();
        sApp = app;
        app.registerActivityLifecycleCallbacks(LIFECYCLE);
    }

    /**
     * The Application given to init, else the process's current Application.
     */
    public static Application getApp() {
        if (sApp == null) {
            // Reads the process's current Application through ActivityThread.currentApplication by
            // reflection; a null result leaves sApp null because init ignores null.
            init(ReflectUtils.reflect("android.app.ActivityThread").method("currentApplication").<Application>get());
        }
        return sApp;
    }

    /**
     * App-wide activity callbacks; override only what is needed.
     */
    public static class ActivityLifecycleCallbacks {
        public void onActivityCreated(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }

        public void onActivityPaused(Activity activity) {
        }

        public void onActivityDestroyed(Activity activity) {
        }
    }

    private static final Application.ActivityLifecycleCallbacks LIFECYCLE = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // The list is updated before the listeners run, so getTopActivity inside a callback
            // already returns this activity.
            ACTIVITIES.remove(activity);
            ACTIVITIES.addLast(activity);
            for (ActivityLifecycleCallbacks callbacks : CALLBACKS) {
                callbacks.onActivityCreated(activity);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ACTIVITIES.remove(activity);
            ACTIVITIES.addLast(activity);
            for (ActivityLifecycleCallbacks callbacks : CALLBACKS) {
                callbacks.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Pausing notifies listeners but keeps the order; the activity stays on top until
            // another is created or resumed.
            for (ActivityLifecycleCallbacks callbacks : CALLBACKS) {
                callbacks.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ACTIVITIES.remove(activity);
            for (ActivityLifecycleCallbacks callbacks : CALLBACKS) {
                callbacks.onActivityDestroyed(activity);
            }
        }
    };
}
