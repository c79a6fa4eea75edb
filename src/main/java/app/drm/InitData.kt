package app.drm

import app.lifecycle.ErrorStatuses
import app.lifecycle.StatusCodeException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** What the DRM session reports to the ESN agent waiting in generateEsn(): a failure status, or completion. */
class InitData(
    @JvmField val startTime: Long,
    private val continuation: Continuation<StatusCodeException>,
    @JvmField val esnProvider: WidevineEsnProvider,
) {
    fun updateStatus(status: StatusCodeException) = continuation.resume(status)

    fun onComplete() = continuation.resume(ErrorStatuses.OK)
}
