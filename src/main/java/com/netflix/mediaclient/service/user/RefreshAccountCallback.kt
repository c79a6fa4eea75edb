package com.netflix.mediaclient.service.user

import com.netflix.mediaclient.android.app.Status
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import user.profile.ProfileSelection

/**
 * Callback for the results of [RefreshAccountWorkflow] that resumes the
 * waiting coroutine.
 */
class RefreshAccountCallback(
    private val continuation: CancellableContinuation<Unit>
) : RefreshAccountWorkflow.RefreshAccountCallback {

    /**
     * Notifies the result of the operation; the coroutine is resumed whatever the status.
     */
    override fun onAccountDataRefreshDone(accountData: ProfileSelection?, status: Status) {
        continuation.resume(Unit)
    }
}
