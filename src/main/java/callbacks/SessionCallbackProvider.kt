/*
 * Bridges the callback to a suspended caller. A continuation can be resumed only once, so just one
 * of onReady or onError may be called, and only once.
 */
package callbacks

import app.lifecycle.ErrorStatuses
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.msg.SessionCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes the waiting coroutine with the game-session check's outcome: OK when the session is ready, else the error. */
class SessionCallbackProvider(private val continuation: Continuation<Status>) : SessionCallback {
    override fun onReady() = continuation.resume(ErrorStatuses.OK)

    override fun onError(status: Status) = continuation.resume(status)
}
