/*
 * Registers with an ActivityLifecycleTracker and posts a HeartbeatTask 60 seconds ahead on a
 * main-looper Handler. The constructor posts that check only while the tracker reports no started
 * activities. onForeground marks the manager running and reposts the check. onBackground clears
 * the running flag, cancels the check and releases the ExecuteContinuation held by
 * MslSessionHolder. pendingCheck holds the Runnable shared by these paths and by HeartbeatTask, so
 * each of them can cancel the same queued task. MslSessionHolder.init has to run before
 * onBackground or the task runs, since both read its instance without a null check.
 */
package app.drm.error;

import android.os.Handler;
import android.os.Looper;

import com.netflix.mediaclient.Log;
import com.netflix.msl.client.error.RestoreKeyFailedException;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import app.lifecycle.StateChangeListener;
import app.lifecycle.ActivityLifecycleTracker;

public final class HeartbeatManager implements StateChangeListener
{
    static String startedMessage;
    static String restartMessage;
    static String stoppedMessage;
    public final ActivityLifecycleTracker connection;
    /**
     * The Runnable most recently created for posting. HeartbeatTask.run also reads it to remove
     * queued copies of it.
     */
    public Runnable pendingCheck;
    public final Handler handler;
    /**
     * True from onForeground until onBackground or a run of the task clears it. onForeground reads
     * it to tell a repeated start from a first one.
     */
    public final AtomicBoolean running;
    public final ArrayList listeners=new ArrayList();
    static String duplicateMessage;
    static String nullContextMessage;
    static String scheduleMessage;
    static String tagHeartbeatManager;

    static {
        initStrings(false);
    }

    public HeartbeatManager(final ActivityLifecycleTracker connection) {
        // Tied to the main looper, so the check runs on the main thread whichever thread builds
        // the manager.
        this.handler = new Handler(Looper.getMainLooper());
        this.running = new AtomicBoolean(false);
        Objects.requireNonNull(connection, HeartbeatManager.nullContextMessage);
        this.connection = connection;
        // The listener is registered before the first check is scheduled, so lifecycle callbacks
        // can reach an instance whose pendingCheck is still null.
        connection.addStateListener(this);
        this.scheduleCheck();
    }

    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        HeartbeatManager.scheduleMessage=WidevineSupportChecker.decodeString("");
        HeartbeatManager.tagHeartbeatManager=WidevineSupportChecker.decodeString("");
        HeartbeatManager.restartMessage=WidevineSupportChecker.decodeString("");
        HeartbeatManager.startedMessage=WidevineSupportChecker.decodeString("");
        HeartbeatManager.stoppedMessage=WidevineSupportChecker.decodeString("");
        HeartbeatManager.nullContextMessage=WidevineSupportChecker.decodeString("");
        HeartbeatManager.duplicateMessage=WidevineSupportChecker.decodeString("");
    }

    /**
     * Returns without posting while the tracker reports started activities. Otherwise it stores a
     * new task over pendingCheck without removing the earlier one from the handler.
     */
    public final void scheduleCheck() {
        if (((ActivityLifecycleTracker) this.connection).hasStartedActivities()) {
            return;
        }
        if (Log.enabled) {
            Log.debugFormatted(HeartbeatManager.tagHeartbeatManager, HeartbeatManager.scheduleMessage, 60);
        }
        final Runnable pendingCheck = new HeartbeatTask(this, null);
        this.pendingCheck = pendingCheck;
        // 60000 ms matches the 60 seconds written to the log above.
        this.handler.postDelayed(pendingCheck, 60000L);
    }

    @Override
    public final void onBackground(final ActivityLifecycleTracker accountStore) {
        Log.debug(HeartbeatManager.tagHeartbeatManager, HeartbeatManager.stoppedMessage);
        // The flag is cleared and the queued check is removed before the session is released, so a
        // check already waiting in the queue does not run afterwards.
        this.running.set(false);
        final Runnable pendingCheck = this.pendingCheck;
        if (pendingCheck != null) {
            this.handler.removeCallbacks(pendingCheck);
        }
        try {
            // Lets the checked exception be caught below.
            if (false) {
                throw (RestoreKeyFailedException) null;
            }
            ExecuteContinuation controller;
            // The same class monitor guards MslSessionHolder's synchronized static methods, so
            // this read sees a value stored by init.
            synchronized (MslSessionHolder.class) {
                controller = MslSessionHolder.instance;
            }
            controller.release();
        }
        catch (RestoreKeyFailedException ignored) {}
    }

    @Override
    public final void onForeground(final ActivityLifecycleTracker accountStore) {
        Log.debug(HeartbeatManager.tagHeartbeatManager, HeartbeatManager.startedMessage);
        // Only this method locks on running. onBackground and HeartbeatTask.run change the flag
        // without taking this lock.
        synchronized (this.running) {
            // Created here when the constructor skipped scheduling, so the post below never
            // receives null.
            if (this.pendingCheck == null) {
                this.pendingCheck = new HeartbeatTask(this, null);
            }
            // Both branches remove the pending check before the single post below, so after this
            // call at most one copy of this Runnable is queued.
            if (this.running.get()) {
                Log.warn(HeartbeatManager.tagHeartbeatManager, HeartbeatManager.duplicateMessage);
                this.handler.removeCallbacks(this.pendingCheck);
            }
            else {
                // The constructor may have posted the check already.
                this.handler.removeCallbacks(this.pendingCheck);
                this.running.set(true);
            }
            if (Log.enabled) {
                Log.debugFormatted(HeartbeatManager.tagHeartbeatManager, HeartbeatManager.restartMessage, Integer.valueOf(60));
            }
            this.handler.postDelayed(this.pendingCheck, 60000L);
        }
    }
}
