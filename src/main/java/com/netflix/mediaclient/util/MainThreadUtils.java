/*
 * Posts work to the main thread through one shared Handler, and throws IllegalStateException when
 * assertMainThread runs on any other thread.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import android.os.Handler;
import android.os.Looper;

public abstract class MainThreadUtils
{
    public static final Handler mainHandler;
    
    static {
        mainHandler = new Handler(Looper.getMainLooper());
    }
    
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(StringDecoder.decode(""));
        }
    }
}
