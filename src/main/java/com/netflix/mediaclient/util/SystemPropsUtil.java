/*
 * Calls the hidden SystemProperties.get(String) by reflection on each call, folding an empty value
 * and any failure into null.
 */
package com.netflix.mediaclient.util;

import java.lang.reflect.Method;

/** Reads Android system properties (android.os.SystemProperties is not public API). */
public abstract class SystemPropsUtil
{
    /** The property's value, or null when it is unset or cannot be read. */
    public static String getProperty(final String name) {
        try {
            final Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            final String value = (String)get.invoke(null, name);
            return (value == null || value.isEmpty()) ? null : value;
        }
        catch (Throwable t) {
            return null;
        }
    }
}
