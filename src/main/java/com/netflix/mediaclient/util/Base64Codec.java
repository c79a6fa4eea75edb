/*
 * Wraps Android's Base64. Decoding uses the default flags. Encoding uses NO_WRAP, so the result is
 * a single line with no line breaks, 4 characters for every 3 bytes.
 */
package com.netflix.mediaclient.util;

import android.util.Base64;

public abstract class Base64Codec
{
    public static byte[] decode(final String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }

    public static String encode(final byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
