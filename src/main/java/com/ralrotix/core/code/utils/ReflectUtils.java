/*
 * Each step returns a new wrapper holding a class and an object: reflect loads the class,
 * newInstance adds an instance, method calls a method on it (or a static one) and wraps the
 * result, and get unwraps. Failures before a method call are logged and carried on as a null class
 * or object, while method itself throws ReflectException.
 */
package com.ralrotix.core.code.utils;

import com.ralrotix.core.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Fluent reflection on a class named at run time. A class that is missing, or an instance that
 * cannot be made, gives null from get() instead of an exception, so callers can fall back.
 */
public class ReflectUtils {
    /**
     * Null when the class could not be loaded or a method returned null; then method finds nothing
     * and throws.
     */
    private final Class<?> type;
    /**
     * The instance that methods are called on; null means static calls.
     */
    private final Object object;

    private ReflectUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static ReflectUtils reflect(String className) {
        try {
            return new ReflectUtils(Class.forName(className), null);
        } catch (ClassNotFoundException | LinkageError e) {
            LogUtils.d("ReflectUtils: no class " + className);
            return new ReflectUtils(null, null);
        }
    }

    /**
     * Calls the constructor that fits the arguments; its failure leaves no object.
     */
    public ReflectUtils newInstance(Object... args) {
        if (type != null) {
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                // Only the first constructor whose parameters fit is tried; the break ends the
                // search even when it throws, so another fitting constructor is never used.
                if (fits(constructor.getParameterTypes(), args)) {
                    try {
                        constructor.setAccessible(true);
                        return new ReflectUtils(type, constructor.newInstance(args));
                    } catch (Exception | LinkageError e) {
                        LogUtils.d("ReflectUtils: cannot make " + type.getName(), e);
                    }
                    break;
                }
            }
        }
        // Reached when no constructor fits or the one tried failed; the class is kept so static
        // calls still work.
        return new ReflectUtils(type, null);
    }

    /**
     * Calls the method that fits the name and arguments (static when there is no object) and
     * wraps its result. Throws ReflectException when it is missing or fails.
     */
    public ReflectUtils method(String name, Object... args) {
        // Walks the class and then its superclasses, so inherited methods are found; the first
        // declared method that fits wins.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && fits(method.getParameterTypes(), args)) {
                    try {
                        method.setAccessible(true);
                        Object result = method.invoke(object, args);
                        // A primitive return value arrives boxed, so its class is the wrapper,
                        // e.g. Integer; a null result leaves both class and object null.
                        return new ReflectUtils(result == null ? null : result.getClass(), result);
                    } catch (Exception e) {
                        throw new ReflectException(e);
                    }
                }
            }
        }
        throw new ReflectException(new NoSuchMethodException(type + "." + name));
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    private static boolean fits(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            Class<?> parameter = box(parameterTypes[i]);
            // A null arg fits any non-primitive parameter; a non-null one must be an instance of
            // the boxed parameter type, with no widening: an Integer fits int but not long.
            if (args[i] == null ? parameterTypes[i].isPrimitive() : !parameter.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }

    @Override
    public String toString() {
        return "ReflectUtils{" + (type == null ? "no class" : type.getName()) + ", " + object + "}";
    }

    public static class ReflectException extends RuntimeException {
        public ReflectException(Throwable cause) {
            super(cause);
        }
    }
}
