/*
 * Looks up a key in the manifest meta-data of the host app through the Application that Utils
 * holds, and always returns text, "" when missing, so callers need no null check.
 */
package com.ralrotix.core.code.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the host app's manifest meta-data.
 */
public final class MetaDataUtils {

    private MetaDataUtils() {
    }

    /**
     * The value of the application meta-data as text; "" when it is absent.
     */
    public static String getMetaDataInApp(String key) {
        try {
            ApplicationInfo info = Utils.getApp().getPackageManager()
                    .getApplicationInfo(Utils.getApp().getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return "";
            }
            // Values stored as numbers or booleans come back as their text, e.g. an integer 10
            // gives "10".
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
