// Stand-in for the Adjust SDK config (v4 API): app token, environment and the settings made on it.
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_SANDBOX = "sandbox";
    public static final String ENVIRONMENT_PRODUCTION = "production";

    private final String appToken;
    private final String environment;
    private String defaultTracker;
    private LogLevel logLevel;
    private OnEventTrackingSucceededListener succeededListener;
    private OnEventTrackingFailedListener failedListener;

    /**
     * The context is neither kept nor checked here, whereas the real config also treats a null
     * context as invalid.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }

    boolean isValid() {
        // Adjust app tokens are 12 characters long.
        return appToken != null && appToken.length() == 12
                && (ENVIRONMENT_SANDBOX.equals(environment) || ENVIRONMENT_PRODUCTION.equals(environment));
    }

    public void setOnEventTrackingSucceededListener(OnEventTrackingSucceededListener listener) {
        succeededListener = listener;
    }

    public void setOnEventTrackingFailedListener(OnEventTrackingFailedListener listener) {
        failedListener = listener;
    }

    public void setDefaultTracker(String defaultTracker) {
        this.defaultTracker = defaultTracker;
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    /** Test hooks: what the config was given. */
    public String getAppToken() {
        return appToken;
    }

    public String getEnvironment() {
        return environment;
    }

    public String getDefaultTracker() {
        return defaultTracker;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }
}
