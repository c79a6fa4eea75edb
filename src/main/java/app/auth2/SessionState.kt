/*
 * Shared by the session monitor's start and stop. sessionId is volatile and outlives a stop, while
 * startTime, elapsedTime and the tracker are plain fields that the monitor changes after it wins
 * the started flag.
 */
package app.auth2

import android.content.Context

/**
 * The player's session: its id and the time collected while it runs.
 */
class SessionState(val context: Context) {
    @Volatile
    var sessionId: String? = null

    /** When the running session started; 0 when none runs. */
    var startTime: Long = 0L

    /** Time collected by the sessions that ended. */
    var elapsedTime: Long = 0L

    val tracker = Tracker()

    /** The last start or stop of the session. */
    class Tracker {
        var lastValue: String? = null
        var lastTimestamp: Long = 0L
    }
}
