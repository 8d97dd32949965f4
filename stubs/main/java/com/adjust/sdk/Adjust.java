// Stand-in for the Adjust SDK (v4 API): starts only with a valid config and keeps what it is given
// so a test can read it back; it sends nothing.
package com.adjust.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Adjust {
    private static AdjustConfig startedConfig;
    private static final List<AdjustEvent> trackedEvents = new ArrayList<>();
    private static String pushToken;
    private static int resumeCount;
    private static int pauseCount;

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        // A second start, or a config without a valid app token and environment, is ignored.
        if (startedConfig == null && adjustConfig != null && adjustConfig.isValid()) {
            startedConfig = adjustConfig;
        }
    }

    public static void onResume() {
        if (startedConfig != null) {
            resumeCount++;
        }
    }

    public static void onPause() {
        if (startedConfig != null) {
            pauseCount++;
        }
    }

    public static void trackEvent(AdjustEvent event) {
        // Events before the start, or without an event token, are dropped.
        if (startedConfig != null && event != null && event.isValid()) {
            // The event is only kept, and the config's success and failure listeners are never
            // called here, unlike Adjust, which calls them when its server answers.
            trackedEvents.add(event);
        }
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    /** Test hook: the config Adjust was started with, or null. */
    public static AdjustConfig getStartedConfig() {
        return startedConfig;
    }

    /** Test hook: the events tracked since the start, oldest first. */
    public static List<AdjustEvent> getTrackedEvents() {
        return new ArrayList<>(trackedEvents);
    }

    /** Test hook: the last push token given. */
    public static String getPushToken() {
        return pushToken;
    }

    /** Test hook: how many resumes and pauses were reported since the start. */
    public static int getResumeCount() {
        return resumeCount;
    }

    public static int getPauseCount() {
        return pauseCount;
    }

    /** Test hook: back to not started, with nothing kept. */
    public static void resetTestState() {
        startedConfig = null;
        trackedEvents.clear();
        pushToken = null;
        resumeCount = 0;
        pauseCount = 0;
    }
}
