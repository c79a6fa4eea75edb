/*
 * Small string helpers: HTML to Spanned, printf-style formatting fixed to Locale.US, a null-aware
 * equality test and blank checks where whitespace-only counts as blank.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import android.text.Html;
import android.text.Spanned;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public abstract class StringUtils
{
    public static final String lineSeparator;
    
    static {
        Charset.forName(StandardCharsets.UTF_8.name());
        lineSeparator = System.lineSeparator();
    }
    
    public static Spanned toSpanned(final String s) {
        if (s == null) {
            return null;
        }
        // Flag 0 is Html.FROM_HTML_MODE_LEGACY.
        return Html.fromHtml(s, 0);
    }
    
    public static String formatLocale(final String s, final Object... array) {
        String format;
        // With no arguments the string is returned untouched, so a stray % is not parsed; with
        // arguments, Locale.US makes %.1f of 1.5 give "1.5", not "1,5".
        if (array == null || array.length < 1) {
            format = s;
        }
        else {
            format = String.format(Locale.US, s, array);
        }
        return format;
    }
    
    public static boolean equalsNullSafe(final String s, final String anObject) {
        if (s == null) {
            return anObject == null;
        }
        return s.equals(anObject);
    }
    
    public static void checkNotBlank(final String s) {
        if (isBlankString(s)) {
            throw new IllegalArgumentException();
        }
    }
    
    public static boolean isBlankString(final String s) {
        // trim() drops leading and trailing characters up to space, so "  " is blank while "a" is
        // not.
        return s == null || "".equals(s.trim());
    }
}
