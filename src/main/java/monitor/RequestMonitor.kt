/*
 * Counts with an AtomicInteger so that increments from several threads are not lost; the companion
 * instance is the shared counter.
 */
package monitor

import java.util.concurrent.atomic.AtomicInteger

/** Counts the HTTPS requests made since start. */
class RequestMonitor {
    private val created = AtomicInteger()

    fun onRequestCreated() {
        created.incrementAndGet()
    }

    fun createdCount(): Int = created.get()

    companion object {
        @JvmField
        val instance = RequestMonitor()
    }
}
