package app.manager

internal class RunPendingTaskB(private val scheduler: MslLicenseAgent) {

    /**
     * No effect beyond reading startRunnable.
     */
    operator fun invoke() {
        // reads the pending task without running it
        scheduler.startRunnable.let {  }
    }
}
