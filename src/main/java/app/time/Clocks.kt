/*
 * elapsedRealtime keeps counting during deep sleep and ignores changes to the wall clock.
 */
package app.time

import android.os.SystemClock

/** The clocks the code reads: the system's is the time since boot, in milliseconds. */
object Clocks {
    fun interface Clock {
        fun now(): Long
    }

    val system = Clock { SystemClock.elapsedRealtime() }
}
