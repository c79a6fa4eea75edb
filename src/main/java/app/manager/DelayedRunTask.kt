package app.manager

import kotlinx.coroutines.delay

internal class DelayedRunTask(
    private val delayMs: Int,
    private val scheduler: MslLicenseAgent,
) {
    suspend operator fun invoke() {
        // A zero or negative delayMs returns at once; cancellation here skips the read.
        delay(delayMs.toLong())
        // reads the pending task without running it
        scheduler.startRunnable.let {  }
    }
}
