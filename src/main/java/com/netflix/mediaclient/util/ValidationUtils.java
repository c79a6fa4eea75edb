/*
 * Returns its argument unchanged so the check can sit inline; null throws NullPointerException
 * carrying the message.
 */
package com.netflix.mediaclient.util;

public abstract class ValidationUtils
{
    public static <T> T checkNotNull(final T value, final String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
