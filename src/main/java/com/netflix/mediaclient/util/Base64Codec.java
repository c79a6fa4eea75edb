package com.netflix.mediaclient.util;

import android.util.Base64;

public abstract class Base64Codec
{
    public static byte[] decode(final String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
