package app.manager

import kotlinx.coroutines.delay

internal class DelayedRunLongTask(
    private val delayMs: Long,
    private val scheduler: MslLicenseAgent,
) {
    suspend operator fun invoke() {
        // A zero or negative delayMs returns at once; cancellation here skips the read.
        delay(delayMs)
        // reads the pending task without running it
        scheduler.startRunnable.let {  }
    }
}
