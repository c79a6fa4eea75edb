/*
 * Sends the set-handle mutation and turns its reply into a Result: no errors means Success with
 * the saved handle; otherwise statusOf maps the reason, and the first error's message becomes an
 * alert. Any exception gives RequestFailed with no alert or handle.
 */
package com.netflix.nfgsdk.internal.playeridentity.network

import app.graphql.UpiSetHandleData
import app.graphql.UpiSetHandleMutation
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import com.netflix.nfgsdk.internal.graphql.data.fragment.AlertFields
import g6.HandleStatus

/** Saves [handle] as the current profile's handle on the server (upiSetHandle). */
class SetHandleRequest(private val repository: GraphQLRepository, private val handle: String) {
    /** How saving ended; a refusal carries the server's message as an alert, the saved handle on success. */
    data class Result(val status: HandleStatus, val alertFields: AlertFields?, val fullHandle: String?)

    suspend fun send(): Result = try {
        val answer = (repository.execute(UpiSetHandleMutation(handle)).dataAssertNoErrors as UpiSetHandleData).upiSetHandle
        /**
         * Success depends on the errors list alone, null or empty; the reason is read only on
         * failure.
         */
        if (answer.errors.isNullOrEmpty()) {
            Result(HandleStatus.Success, null, answer.fullHandle)
        } else {
            val status = CheckHandleAvailabilityRequest.statusOf(answer.reason)
            // Only the length and character reasons carry a status code; Taken and Unknown leave
            // errorCode null.
            val code = when (status) {
                HandleStatus.TooLong -> StatusCode.HANDLE_TOO_LONG
                HandleStatus.TooShort -> StatusCode.HANDLE_TOO_SHORT
                HandleStatus.InvalidCharacters -> StatusCode.HANDLE_REGEX_ERROR
                else -> null
            }
            // Only the first error's message is shown; the alert's title and button stay null.
            val message = AlertFields.Label(AlertFields.AlertText(answer.errors.first().message))
            // The code goes in as the text of its value, so a code whose value is 42 becomes "42";
            // fullHandle is passed on even on refusal.
            Result(status, AlertFields(null, message, null, code?.value?.toString()), answer.fullHandle)
        }
    } catch (e: Exception) {
        Log.warn(TAG, "handle not saved: $e")
        Result(HandleStatus.RequestFailed, null, null)
    }

    private companion object {
        const val TAG = "nf_handle"
    }
}
