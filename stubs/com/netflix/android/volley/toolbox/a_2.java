/* Stand-in for the maker's request-queue library (a Volley fork): its string-join helper. */
package com.netflix.android.volley.toolbox;

public final class a_2 {
    /** The prefix followed by the value's text. */
    public static String a(String prefix, Object value) {
        return prefix + value;
    }
}
