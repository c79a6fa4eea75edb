/*
 * Receives Android activity lifecycle callbacks and turns them into two kinds of notifications. A
 * counter of started SdkBaseActivity instances fires onNetflixUiShown to UI listeners when it
 * leaves zero and onNetflixUiHidden when it drops back to zero. A set of hash codes of every
 * started activity fires onForeground and onBackground to state listeners when it becomes
 * non-empty or empty. Each resume stores the activity in a weak reference and hands it to resume
 * listeners, and pause and resume move a separate counter. Listener collections are synchronized
 * wrappers, and each notification loop holds the collection's lock while iterating.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;

import com.netflix.mediaclient.Log;
import com.netflix.mediaclient.ui.NetflixActivityStateManager;
import com.netflix.mediaclient.ui.SdkBaseActivity;
import com.netflix.nfgsdk.internal.PlatformClientContext;

import app.ui.UiVisibilityListener;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public final class ActivityLifecycleTracker extends ActivityLifecycleBase
        implements Application.ActivityLifecycleCallbacks {
    //region Static Fields
    static String lastStoppedLog;
    static String uiVisibleLog;
    static String firstStartLog;
    static String startNoFirstLog;
    static String listenerStateLog;
    static String resumeLog;
    static String resumedLogPrefix;
    static String startedCountPrefix;
    static String stoppedCountPrefix;
    static String uiHiddenLog;
    static String logTag;
    static String duplicateStartLog;
    static String nestedStartLog;
    static String nestedStopLog;
    static String activityStartedLog;
    static String hasStartedLog;
    static String stopLog;
    static String stopNoOpLog;
    static String pausedLogPrefix;
    static String constructorLog;

    static {
        // Runs once when the class loads, so every log string is set before the constructor or any
        // callback logs with it.
        initStrings(false);
    }
    //endregion

    //region Fields
    public final HashSet startedActivityHashes;
    /**
     * Only SdkBaseActivity starts and stops change this count, so UI shown and hidden follow those
     * screens while foreground and background follow every activity.
     */
    public final AtomicInteger startedCount;
    public final Set resumedListeners;
    /**
     * Starts at 1, rises on each resume and falls on each pause.
     */
    public final AtomicInteger resumedCount;
    public final List uiListeners;
    public final List startedListeners;
    /**
     * Holding the activity weakly means keeping it here does not stop it from being garbage
     * collected after the platform releases it.
     */
    public WeakReference currentActivity;
    //endregion

    public ActivityLifecycleTracker(PlatformClientContext appContext) {
        startedActivityHashes = new HashSet();
        startedCount = new AtomicInteger(0);
        startedListeners = Collections.synchronizedList(new ArrayList());
        resumedListeners = Collections.synchronizedSet(new HashSet());
        resumedCount = new AtomicInteger(1);
        uiListeners = Collections.synchronizedList(new ArrayList());

        Log.debug(logTag, constructorLog);
        appContext.ensureInitialized();
    }

    public static void initStrings(boolean update) {
        if (update) {
            initStrings(false);
        }

        startedCountPrefix = StatusCodeException.decodeString("");
        constructorLog = StatusCodeException.decodeString("");
        stoppedCountPrefix = StatusCodeException.decodeString("");
        stopNoOpLog = StatusCodeException.decodeString("");
        firstStartLog = StatusCodeException.decodeString("");
        pausedLogPrefix = StatusCodeException.decodeString("");
        resumedLogPrefix = StatusCodeException.decodeString("");
        resumeLog = StatusCodeException.decodeString("");
        nestedStartLog = StatusCodeException.decodeString("");
        duplicateStartLog = StatusCodeException.decodeString("");
        nestedStopLog = StatusCodeException.decodeString("");
        lastStoppedLog = StatusCodeException.decodeString("");
        logTag = StatusCodeException.decodeString("");
        stopLog = StatusCodeException.decodeString("");
        uiVisibleLog = StatusCodeException.decodeString("");
        listenerStateLog = StatusCodeException.decodeString("");
        hasStartedLog = StatusCodeException.decodeString("");
        startNoFirstLog = StatusCodeException.decodeString("");
        activityStartedLog = StatusCodeException.decodeString("");
        uiHiddenLog = StatusCodeException.decodeString("");
    }

    //region Public Methods

    public final Activity getCurrentActivity() {
        // Copied to a local so the null check and get use one reference even if the field is
        // reassigned; returns null before the first resume or after the activity is collected.
        Reference reference = currentActivity;
        return reference != null ? (Activity) reference.get() : null;
    }

    public final void addUiListener(UiVisibilityListener uiListener) {
        // Duplicates by equals are skipped, so a listener hears each shown or hidden event once.
        if (!uiListeners.contains(uiListener)) {
            uiListeners.add(uiListener);
        }
    }

    public final void addStateListener(StateChangeListener listener) {
        if (!startedListeners.contains(listener)) {
            startedListeners.add(listener);
        }
    }

    public final boolean hasStartedActivities() {
        // True while at least one activity hash is tracked; each call also logs the result,
        // including the calls made from the start and stop callbacks.
        boolean hasStarted =
                startedActivityHashes.size() > 0;
        Log.debugFormatted(logTag, hasStartedLog, hasStarted);
        return hasStarted;
    }

    //endregion

    //region ActivityCallbacks Implementation
    @Override
    public final void onActivityStarted(Activity activity) {
        Log.infoFormatted(logTag, activityStartedLog, activity.getClass().getCanonicalName());

        // A repeat start for an already tracked hash returns here, before the counter, the
        // foreground check and the state manager call, so none of them run twice.
        if (startedActivityHashes.contains(activity.hashCode())) {
            Log.infoFormatted(logTag, duplicateStartLog, activity.getClass().getCanonicalName());
            return;
        }

        boolean isUiVisibilityChangeRelevant =
                activity instanceof SdkBaseActivity;

        if (isUiVisibilityChangeRelevant) {
            Log.debug(logTag, startedCountPrefix + startedCount.get());
            // Read before incrementing: at 0 this is false, the count becomes 1 and listeners get
            // onNetflixUiShown; at 1 it is true, the count becomes 2 and only the nested message
            // is logged.
            boolean isApplicationShown = startedCount.get() > 0;
            startedCount.incrementAndGet();
            if (!isApplicationShown) {
                Log.debug(logTag, uiVisibleLog);
                // The wrapper locks only single calls, so the loop holds the list's lock to keep a
                // concurrent addUiListener out while iterating.
                synchronized (uiListeners) {
                    for (UiVisibilityListener uiListener : (List<UiVisibilityListener>) uiListeners) {
                        uiListener.onNetflixUiShown();
                    }
                }
            } else {
                Log.debug(logTag, nestedStartLog);
            }
        }

        // Checked before adding: true when no activity was tracked yet.
        boolean isFirstStartedActivity = startedActivityHashes.size() <= 0;
        // The hash is boxed to an Integer, so two activities with equal hash codes share one
        // entry.
        startedActivityHashes.add(activity.hashCode());

        if (isFirstStartedActivity) {
            Log.debug(logTag, firstStartLog);
            // The add just above makes the set non-empty, so on a first start this always passes
            // and each state listener gets onForeground(this).
            if (hasStartedActivities()) {
                synchronized (startedListeners) {
                    for (StateChangeListener listener : (List<StateChangeListener>) startedListeners) {
                        listener.onForeground(this);
                    }
                }
            }
        } else {
            Log.debug(logTag, startNoFirstLog);
        }

        // Reached for every start that is not a repeat, whether or not the activity is an
        // SdkBaseActivity.
        NetflixActivityStateManager.INSTANCE.onAnyActivityStart(activity);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        Log.infoFormatted(logTag, stopLog, activity.getClass().getCanonicalName());

        boolean isUiVisibilityChangeRelevant =
                activity instanceof SdkBaseActivity;

        if (isUiVisibilityChangeRelevant) {
            Log.debug(logTag, stoppedCountPrefix + startedCount.get());
            // Decremented before the check: from 2 it becomes 1 and only a warning is logged; from
            // 1 it becomes 0 and listeners get onNetflixUiHidden.
            startedCount.decrementAndGet();
            if (startedCount.get() > 0) {
                Log.warn(logTag, nestedStopLog);
            } else {
                Log.debug(logTag, uiHiddenLog);
                synchronized (uiListeners) {
                    for (UiVisibilityListener uiListener : (List<UiVisibilityListener>) uiListeners) {
                        uiListener.onNetflixUiHidden();
                    }
                }
            }
        }

        // Checked before removing: true when any activity was still tracked.
        boolean isLastStartedActivity = startedActivityHashes.size() > 0;
        startedActivityHashes.remove(activity.hashCode());

        if (isLastStartedActivity) {
            Log.debug(logTag, lastStoppedLog);
            // Example: with A and B started the set is {a, b}; stopping A leaves {b} so nothing
            // fires, and stopping B empties it so each state listener gets onBackground(this).
            if (!hasStartedActivities()) {
                synchronized (startedListeners) {
                    for (StateChangeListener startedListener : (List<StateChangeListener>) startedListeners) {
                        Log.debugFormatted(logTag, listenerStateLog, startedListener.getClass().getSimpleName());
                        startedListener.onBackground(this);
                    }
                }
            }
        } else {
            Log.debug(logTag, stopNoOpLog);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        Log.info(logTag, pausedLogPrefix + activity.getClass().getCanonicalName());
        resumedCount.decrementAndGet();
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        resumedCount.incrementAndGet();
        // Set before the listener loop so getCurrentActivity inside it returns this activity.
        currentActivity = new WeakReference<>(activity);
        Log.debug(logTag, resumeLog);
        synchronized (resumedListeners) {
            for (ActivityResumeListener resumedListener :
                    (Set<ActivityResumeListener>) resumedListeners) {
                Activity currentActivity = getCurrentActivity();
                // A listener is skipped only when the weak reference has already been cleared.
                if (currentActivity != null) {
                    resumedListener.onResumed(currentActivity);
                }
            }
        }

        Log.info(logTag, resumedLogPrefix + activity.getClass().getCanonicalName());
    }
    //endregion
}
