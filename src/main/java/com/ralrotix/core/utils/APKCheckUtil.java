/*
 * Answers whether a package is present by asking the package manager for its info.
 */
package com.ralrotix.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class APKCheckUtil {

    private APKCheckUtil() {
    }

    /**
     * True when the app with this package name is installed.
     */
    public static boolean isAppInstanlled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra data. Only whether the lookup succeeds matters; a missing
            // package throws NameNotFoundException.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
