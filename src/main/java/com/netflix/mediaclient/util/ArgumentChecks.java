/*
 * Throws IllegalArgumentException with the given message when the value is null, and returns
 * normally otherwise. The private constructor keeps the class from being instantiated.
 */
package com.netflix.mediaclient.util;

/** Checks of the arguments a constructor is given. */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static void checkNotNull(final Object value, final String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }
}
