/*
 * Keeps at most one pending event with a count and switches the timer's state once the inherited
 * conditions hold. submitEvent stores the event and count, then asks checkConditions(); when it
 * passes, setActive(true) hands the flag to the subclass's applyState, restarts the inherited
 * start time and zeroes the count. takePendingEvent hands the stored event out and clears it.
 */
package com.netflix.mediaclient.util;

import app.util.StringDecoder;

import android.os.SystemClock;

import com.netflix.cl.model.event.Event;
import com.netflix.mediaclient.Log;

import app.waiter.ConditionWaiter;
import waiter.EventSource;

public abstract class AbstractEventTimer extends ConditionWaiter implements EventSource
{
    private int pendingCount;
    private Event pendingEvent;
    static String stopLogMessage;
    static String notReadyMessage;
    static String submitLogMessage;
    
    static {
        initStrings(false);
    }
    
    public static void initStrings(final boolean b) {
        if (b) {
            initStrings(false);
        }
        AbstractEventTimer.notReadyMessage = StringDecoder.decode("");
        AbstractEventTimer.submitLogMessage = StringDecoder.decode("");
        AbstractEventTimer.stopLogMessage = StringDecoder.decode("");
    }
    
    public abstract void applyState(final boolean active);
    
    @Override
    public synchronized Event takePendingEvent() {
        // Read-and-clear under the lock, so each submitted event is returned at most once; later
        // calls return null until submitEvent stores another.
        final Event pendingEvent = this.pendingEvent;
        this.pendingEvent = null;
        return pendingEvent;
    }
    
    @Override
    public int currentCount() {
        return this.pendingCount;
    }
    
    @Override
    public void setActive(final boolean active) {
        // Before the inherited initialized flag is set, only a warning is logged: applyState is
        // not called and the count and start time stay as they were.
        if (!this.initialized.get()) {
            Log.warn(this.tag, AbstractEventTimer.notReadyMessage);
            return;
        }
        Log.debugFormatted(this.tag, AbstractEventTimer.stopLogMessage, this.pendingCount, active);
        this.applyState(active);
        // The restart and the zeroed count follow applyState, so the next period is measured from
        // the moment the new state took effect.
        this.startTime = SystemClock.elapsedRealtime();
        this.pendingCount = 0;
    }
    
    public synchronized boolean submitEvent(final Event pendingEvent, final int pendingCount) {
        this.pendingCount = pendingCount;
        this.pendingEvent = pendingEvent;
        Log.debugFormatted(this.tag, AbstractEventTimer.submitLogMessage, pendingCount);
        // Both fields are stored before the check, so a caller that gets false can still take the
        // event later.
        if (this.checkConditions()) {
            this.setActive(true);
            return true;
        }
        return false;
    }
}
