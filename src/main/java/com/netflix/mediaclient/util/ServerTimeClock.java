/*
 * Estimates server time as a stored server timestamp plus the local time that has passed since a
 * matching stored local timestamp. Both bases are loaded lazily from shared preferences on a call
 * that finds serverTimeBase still 0.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import android.content.Context;

import com.netflix.mediaclient.Log;

import app.agent.PlatformContextHolder;

public abstract class ServerTimeClock
{
    static String debugMessage;
    /**
     * 0 means not loaded yet; it stays 0 while no platform context exists, so the load is retried
     * on each call.
     */
    public static long serverTimeBase;
    static String logTag;
    static String serverTimeKey;
    static String localTimeKey;
    public static long localTimeBase;
    
    static {
        initStrings(false);
    }
    
    public static long getServerTimeMillis() {
        if (ServerTimeClock.serverTimeBase == 0L) {
            if (Log.enabled) {
                Log.warn(ServerTimeClock.logTag, ServerTimeClock.debugMessage);
            }
            final long currentTimeMillis = System.currentTimeMillis();
            Context context;
            if (PlatformContextHolder.getPlatformContext() != null) {
                context = PlatformContextHolder.getPlatformContext().getContext();
            }
            else {
                context = null;
            }
            if (context != null) {
                // A missing key defaults both bases to the same current time, so elapsed starts
                // near 0 and the result is about local time.
                ServerTimeClock.serverTimeBase = SharedPrefsUtils.getLongPref(context, ServerTimeClock.serverTimeKey, currentTimeMillis);
                ServerTimeClock.localTimeBase = SharedPrefsUtils.getLongPref(context, ServerTimeClock.localTimeKey, currentTimeMillis);
            }
        }
        long elapsedMs = System.currentTimeMillis() - ServerTimeClock.localTimeBase;
        // A negative elapsed time means the local clock moved back; fall back to the platform's reference time.
        if (elapsedMs < 0L) {
            // Without a platform context the reference is 0, so elapsed becomes the raw current
            // time in milliseconds.
            elapsedMs = System.currentTimeMillis() - ((PlatformContextHolder.getPlatformContext() != null) ? PlatformContextHolder.getPlatformContext().getReferenceTimeMillis() : 0L);
        }
        // Example: server base 1000000, local base 999000, now 1005000 gives elapsed 6000 and a
        // result of 1006000.
        return ServerTimeClock.serverTimeBase + elapsedMs;
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        ServerTimeClock.serverTimeKey = StringDecoder.decode("");
        ServerTimeClock.logTag = StringDecoder.decode("");
        ServerTimeClock.localTimeKey = StringDecoder.decode("");
        ServerTimeClock.debugMessage = StringDecoder.decode("");
    }
}
