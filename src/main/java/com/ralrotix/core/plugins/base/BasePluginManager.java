/*
 * Loads an optional component by reflection: loadComponent calls a named class's static
 * no-argument getInstance through invokeStaticMethod, returning null on an empty name or any
 * failure.
 */
package com.ralrotix.core.plugins.base;

import android.text.TextUtils;

import com.ralrotix.core.utils.LogUtils;

import java.lang.reflect.Method;

public class BasePluginManager {

    private static Object serviceComponent;

    public static <T> T invokeStaticMethod(String className, String method, Object[] params) throws Exception {
        Class<?> clazz = Class.forName(className);
        Class[] paramClassType = new Class[params.length];
        for (int i = 0; i < params.length; i++) {
            // Exact runtime classes are matched, so a null argument throws here.
            paramClassType[i] = params[i].getClass();
        }
        Method declaredMethod = clazz.getDeclaredMethod(method, paramClassType);
        declaredMethod.setAccessible(true);
        // The receiver is null because the method is static.
        return (T) declaredMethod.invoke(null, params);
    }

    public static <T> T loadComponent(String className) {
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        // Cleared first so a failed load returns null instead of the previous component.
        serviceComponent = null;
        Object[] params = new Object[]{};
        try {
            serviceComponent = invokeStaticMethod(className, "getInstance", params);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(className + " 未集成");
        }
        return (T) serviceComponent;
    }
}
