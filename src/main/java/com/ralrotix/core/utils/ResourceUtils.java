/*
 * Looks up resources by name at run time in the context's own package.
 */
package com.ralrotix.core.utils;

import android.content.Context;

import com.ralrotix.core.code.utils.Utils;

/**
 * Resolves resources written as "R.type.name" (e.g. "R.string.XG_Public_OK") in the package of the
 * given context; a null context means the host Application.
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getResourceID(Context context, String name) {
        Context ctx = context == null ? Utils.getApp() : context;
        // Split on dots: "R.string.XG_Public_OK" gives type "string" and name "XG_Public_OK". A
        // name with fewer than three parts throws ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.");
        return ctx.getResources().getIdentifier(parts[2], parts[1], ctx.getPackageName());
    }

    public static String getString(Context context, String name) {
        Context ctx = context == null ? Utils.getApp() : context;
        // An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
        return ctx.getString(getResourceID(ctx, name));
    }
}
