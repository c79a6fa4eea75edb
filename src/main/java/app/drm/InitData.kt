/*
 * Wraps the waiting coroutine's continuation so the DRM side can end the wait with a status.
 */
package app.drm

import app.lifecycle.ErrorStatuses
import app.lifecycle.StatusCodeException
import app.lifecycle.StatusInfo
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** What the DRM session reports to the ESN agent waiting in generateEsn(): a failure status, or completion. */
class InitData(
    @JvmField val startTime: Long,
    private val continuation: Continuation<StatusCodeException>,
    @JvmField val esnProvider: WidevineEsnProvider,
) {
    /**
     * The cast throws unless status is a StatusCodeException. A continuation resumes only once, so
     * call only one of these methods per instance.
     */
    fun updateStatus(status: StatusInfo) = continuation.resume(status as StatusCodeException)

    fun onComplete() = continuation.resume(ErrorStatuses.OK)
}
