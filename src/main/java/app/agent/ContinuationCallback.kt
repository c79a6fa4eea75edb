/*
 * Turns agent listener callbacks into the result of a suspended coroutine: the first onStatus or
 * onUserAgent resumes the continuation and then unregisters this listener.
 */
package app.agent

import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatform
import com.netflix.mediaclient.service.user.UserAgent

import app.lifecycle.ErrorStatuses

import kotlinx.coroutines.CancellableContinuation

class ContinuationCallback(
    private val continuation: CancellableContinuation<Status>,
    private val netflixPlatform: NetflixPlatform
) : AgentListener {

    override fun onStatus(status: Status?) {
        // A null status becomes INTERNAL_ERROR, so the waiting coroutine always receives a
        // non-null Status.
        val result = status ?: ErrorStatuses.INTERNAL_ERROR
        continuation.resumeWith(Result.success(result))
        // Unregistering stops later callbacks from resuming the same continuation a second time.
        netflixPlatform.removeListener(this)
    }

    override fun onUserAgent(userAgent: UserAgent) {
        continuation.resumeWith(Result.success(ErrorStatuses.OK))
        netflixPlatform.removeListener(this)
    }
}
