/*
 * Gets the advertising id without a compile-time Play services dependency: one method fetches the
 * info object, and the other reads its id.
 */
package com.ralrotix.core.utils;

import android.content.Context;

/**
 * Reads the advertising id through Google Play services' AdvertisingIdClient, found by reflection
 * so that the SDK does not need the library to build.
 */
public class Reflection {

    private Reflection() {
    }

    public static Object getAdvertisingInfoObject(Context context) throws Exception {
        // Throws ClassNotFoundException when the library is not in the app; a failure inside the
        // call arrives wrapped in InvocationTargetException.
        Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
        return client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
    }

    /**
     * The id held by an AdvertisingIdClient.Info; null when it cannot be read.
     */
    public static String getPlayAdId(Context context, Object advertisingInfo) {
        // The context is unused. A null advertisingInfo or a missing getId lands in the catch and
        // gives null.
        try {
            return (String) advertisingInfo.getClass().getMethod("getId").invoke(advertisingInfo);
        } catch (Exception e) {
            return null;
        }
    }
}
