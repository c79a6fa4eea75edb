/*
 * Runs the availability query once per send and maps the answer to a HandleStatus: no answer is
 * Unknown, available is Success, otherwise statusOf maps the refusal reason, and SetHandleRequest
 * reuses that mapping. alertFields is null in every result built here.
 */
package com.netflix.nfgsdk.internal.playeridentity.network

import app.graphql.UpiHandleAvailabilityData
import app.graphql.UpiHandleAvailabilityQuery
import com.netflix.mediaclient.Log
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import com.netflix.nfgsdk.internal.graphql.data.fragment.AlertFields
import g6.HandleStatus

/** Asks the server whether the current profile can take [handle] (upiHandleAvailability). */
class CheckHandleAvailabilityRequest(private val repository: GraphQLRepository, private val handle: String) {
    data class Result(val status: HandleStatus, val alertFields: AlertFields?)

    suspend fun send(): Result = try {
        /**
         * dataAssertNoErrors throws when the response has GraphQL errors or no data; that and a
         * failed cast both land in the catch below.
         */
        val answer = (repository.execute(UpiHandleAvailabilityQuery(handle)).dataAssertNoErrors as UpiHandleAvailabilityData).upiHandleAvailability
        when {
            // A null field means the server gave no verdict, which is kept apart from a refusal.
            answer == null -> Result(HandleStatus.Unknown, null)
            answer.isAvailable -> Result(HandleStatus.Success, null)
            else -> Result(statusOf(answer.reason), null)
        }
    } catch (e: Exception) {
        // Any exception, including a failed network call, becomes RequestFailed, so callers can
        // tell it from a server refusal.
        Log.warn(TAG, "handle availability not checked: $e")
        Result(HandleStatus.RequestFailed, null)
    }

    companion object {
        private const val TAG = "nf_handle"

        /** The status for the server's reason for refusing a handle. */
        fun statusOf(reason: String?): HandleStatus = when (reason) {
            "TAKEN" -> HandleStatus.Taken
            "TOO_SHORT" -> HandleStatus.TooShort
            "TOO_LONG" -> HandleStatus.TooLong
            "INVALID_CHARACTERS" -> HandleStatus.InvalidCharacters
            else -> HandleStatus.Unknown
        }
    }
}
