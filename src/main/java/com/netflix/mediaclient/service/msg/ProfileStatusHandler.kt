/*
 * Asks through a GraphQL query whether a user's profile is ready, and reports the answer to a
 * status callback. fetchData runs the query on an IO coroutine and hands the possibly null
 * response data to handleResponse. handleResponse calls onReady only when the first returned item
 * has success set to true. Response-shape failures get a log line and PROFILE_STATUS_ERROR but no
 * analytics event. Thrown exceptions are turned into a flagged status, logged, recorded as an
 * ErrorOccurred event and then passed to onError.
 */
package com.netflix.mediaclient.service.msg

import callbacks.StatusCallbackProvider
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.graphql.ProfileStatusQuery
import app.graphql.StatusResponse
import app.lifecycle.ErrorStatuses
import app.lifecycle.FlaggedStatusException

class ProfileStatusHandler(
    val userId: String,
    val repository: GraphQLRepository,
    callbackProvider: StatusCallbackProvider
) {

    /**
     * The provider is assigned as it is, so StatusCallbackProvider must itself be a subtype of
     * StatusCallback.
     */
    val callback: StatusCallback = callbackProvider

    /**
     * Process API response.
     */
    private fun handleResponse(response: StatusResponse?) {
        // Safe calls fold a null response, a null result and null items into one null check, so a
        // response without data takes this error path instead of throwing.
        val status = response?.result?.items
        if (status == null) {
            Log.error(
                SessionCheckStrings.decodeText(""),
                SessionCheckStrings.decodeText("")
            )
            callback.onError(ErrorStatuses.PROFILE_STATUS_ERROR)
            return
        }

        // Readiness is judged from the first item only. For example,
        // [{success=false},{success=true}] still ends in an error, and so do an empty list and a
        // null first item.
        if (status.isNotEmpty()) {
            val firstStatus = status[0]
            val isReady = firstStatus?.success

            if (isReady == true) {
                callback.onReady()
                return
            }
        }

        Log.error(
            SessionCheckStrings.decodeText(""),
            SessionCheckStrings.decodeText("")
        )
        // Like the null branch, this path only logs and calls back, and it records no
        // ErrorOccurred event.
        callback.onError(ErrorStatuses.PROFILE_STATUS_ERROR)
    }

    /**
     * Sends the request on the IO dispatcher and reports the outcome to the callback.
     */
    fun fetchData() {
        // fetchData returns at once, and onReady or onError runs later on an IO-dispatcher thread.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                val query = ProfileStatusQuery(userId)
                val response = repository.execute(query)
                // The data may be null here; handleResponse treats that as an error rather than
                // throwing.
                handleResponse(response.data)
            } catch (e: Exception) {
                val errorStatus: Status = FlaggedStatusException(
                    if (e is ApolloNetworkException) {
                        StatusCode.NETWORK_ERROR
                    } else {
                        StatusCode.PROFILE_STATUS_REQUEST_FAILED
                    }
                )
                // The catch block logs the prefix followed by the status's string form, then
                // records an ErrorOccurred event with the code's name and value. It does both
                // before the callback is told, so they happen even if the callback throws.
                val message = StringBuilder(ProfileStatusStrings.logPrefix).append(errorStatus).toString()
                Log.error(ProfileStatusStrings.logTag, message)
                Logger.logEvent(
                    ErrorOccurred(
                        null,
                        ErrorType.notification, ErrorDetails(errorStatus.statusCode.name, errorStatus.statusCode.value.toString(), false, null, null),
                        NetflixPlatformProvider.gamePlaySessionId
                    )
                )
                callback.onError(errorStatus)
            }
        }
    }

    companion object {
        @JvmField
        val defaultValue = 0
    }
}
