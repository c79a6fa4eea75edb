package app.manager

internal class RunPendingTaskB(private val scheduler: MslLicenseAgent) {

    /**
     * No effect beyond reading pendingTask; a null pendingTask is fine.
     */
    operator fun invoke() {
        // reads the pending task without running it
        scheduler.startRunnable?.let {  }
    }
}
