/*
 * Turns the callback into a resumed suspension. Because a continuation can be resumed only once,
 * the caller must see to a single call of onReady or onError.
 */
package callbacks

import app.lifecycle.ErrorStatuses
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.msg.StatusCallback
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes the waiting coroutine with the profile-status check's outcome: OK when the profile is ready, else the error. */
class StatusCallbackProvider(private val continuation: Continuation<Status>) : StatusCallback {
    override fun onReady() = continuation.resume(ErrorStatuses.OK)

    override fun onError(status: Status) = continuation.resume(status)
}
