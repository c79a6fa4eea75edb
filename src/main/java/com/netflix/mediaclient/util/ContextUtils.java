/*
 * Resolves the Activity behind a Context by unwrapping ContextWrapper chains, and uses that to
 * report whether the screen is finishing or destroyed. It also reads the current session id from
 * the session-tracker agent of the running platform, and compares the device's build fingerprint
 * with a stored string.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;

import app.auth2.SessionTracker;
import com.netflix.mediaclient.service.NetflixPlatformProvider;
import com.netflix.mediaclient.service.NetflixPlatformImpl;

public abstract class ContextUtils
{
    static String contextErrorPrefix;
    static String knownFingerprint;
    
    static {
        initStrings(false);
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        ContextUtils.contextErrorPrefix = StringDecoder.decode("");
        ContextUtils.knownFingerprint = StringDecoder.decode("");
    }
    
    /**
     * Recurses through getBaseContext() until it reaches an Activity; it stops with null on a
     * non-wrapper context or on a wrapper whose base is itself, which would otherwise recurse
     * forever.
     */
    public static Object findActivity(final Context context) {
        if (!Activity.class.isInstance(context)) {
            if (context instanceof ContextWrapper) {
                final Context baseContext = ((ContextWrapper)context).getBaseContext();
                if (baseContext != context) {
                    return findActivity(baseContext);
                }
            }
            return null;
        }
        return Activity.class.cast(context);
    }
    
    /** The player's session as the session tracker of the app's running platform runs it; "" when none runs. */
    public static String getSessionId(final Context context) {
        final NetflixPlatformImpl platform = NetflixPlatformProvider.getNetflixPlatform();
        // A missing platform and a missing tracker agent both short-circuit to null here, so they
        // also end as "".
        final SessionTracker tracker = (platform == null) ? null : (SessionTracker) platform.getAgentManager().getAgent(SessionTracker.class);
        final String sessionId = (tracker == null) ? null : tracker.currentSessionId();
        return (sessionId == null) ? "" : sessionId;
    }

    public static boolean matchesKnownFingerprint() {
        final String fingerprint = Build.FINGERPRINT;
        // TextUtils.equals is true when both are null and false when only one is.
        return TextUtils.equals(ContextUtils.knownFingerprint, fingerprint);
    }
    
    /**
     * A null context counts as gone (true), but a non-null context with no Activity anywhere in
     * its wrapper chain throws IllegalArgumentException whose message is the prefix followed by
     * the context.
     */
    public static boolean isActivityGone(final Context context) {
        if (context == null) {
            return true;
        }
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity)context;
        }
        else {
            activity = (Activity)findActivity(context);
        }
        if (activity == null) {
            throw new IllegalArgumentException(contextErrorPrefix + context);
        }
        return activity.isFinishing() || activity.isDestroyed();
    }
}
