/*
 * Sets one activity's resource locale to the JVM default locale.
 */
package com.ralrotix.core.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Makes the SDK's texts follow the device language even where the game has set its own locale
 * on its resources.
 */
public class LanguageUtil {

    private LanguageUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void setLanguage(Activity activity) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        // Only strings read after updateConfiguration come in the new locale; text already on
        // screen is not redrawn.
        configuration.setLocale(Locale.getDefault());
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
