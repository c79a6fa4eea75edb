/*
 * A one-shot Runnable that HeartbeatManager posts on its handler. When it runs and the tracker
 * reports started activities, it clears the manager's running flag and removes any queued copy of
 * pendingCheck. Otherwise it sends a heartbeat through the ExecuteContinuation held by
 * MslSessionHolder. It never posts itself again, so another check happens only when the manager
 * posts one.
 */
package app.drm.error;

import com.netflix.mediaclient.Log;

import app.lifecycle.ActivityLifecycleTracker;

class HeartbeatTask implements Runnable {
    static String checkMessage;
    static String stopMessage;
    static String renewMessage;
    static String tagHeartbeat;
    final HeartbeatManager owner;

    static {
        initStrings(false);
    }

    private HeartbeatTask(final HeartbeatManager owner) {
        this.owner = owner;
    }

    /**
     * The second argument is ignored, and the task keeps only the manager.
     */
    public HeartbeatTask(final HeartbeatManager heartbeatManager, final Object queueSnapshot) {
        this(heartbeatManager);
    }

    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        HeartbeatTask.renewMessage = WidevineSupportChecker.decodeString("");
        HeartbeatTask.checkMessage = WidevineSupportChecker.decodeString("");
        HeartbeatTask.tagHeartbeat = WidevineSupportChecker.decodeString("");
        HeartbeatTask.stopMessage = WidevineSupportChecker.decodeString("");
    }

    @Override
    public void run() {
        if (Log.enabled) {
            // The logged flag is the negation of hasStartedActivities, which is the value that
            // selects the heartbeat branch below.
            Log.debugFormatted(HeartbeatTask.tagHeartbeat, HeartbeatTask.checkMessage, ((ActivityLifecycleTracker) this.owner.connection).hasStartedActivities() ^ true);
        }
        final HeartbeatManager owner = this.owner;
        if (((ActivityLifecycleTracker) owner.connection).hasStartedActivities()) {
            Log.debug(HeartbeatTask.tagHeartbeat, HeartbeatTask.stopMessage);
            owner.running.set(false);
            final Runnable pendingCheck = owner.pendingCheck;
            if (pendingCheck != null) {
                // The running task has already left the queue, so this removes only other queued
                // copies of the same Runnable.
                owner.handler.removeCallbacks(pendingCheck);
            }
        }
        else {
            Log.debug(HeartbeatTask.tagHeartbeat, HeartbeatTask.renewMessage);
            ExecuteContinuation controller;
            // Read under the class monitor used by MslSessionHolder's synchronized methods. A null
            // instance here would fail at sendHeartbeat.
            synchronized (MslSessionHolder.class) {
                controller = MslSessionHolder.instance;
            }
            controller.sendHeartbeat();
        }
    }
}
