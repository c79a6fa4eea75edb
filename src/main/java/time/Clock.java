/*
 * Reads SystemClock.elapsedRealtime through one shared instance: milliseconds that keep counting
 * through deep sleep and ignore wall-clock changes.
 */
package time;

import android.os.SystemClock;

/** Time since boot, the base the waiters measure elapsed time against. */
public final class Clock
{
    public static final Clock instance = new Clock();

    public long now() {
        return SystemClock.elapsedRealtime();
    }
}
