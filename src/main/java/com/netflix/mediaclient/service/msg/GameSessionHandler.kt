/*
 * Checks through a GraphQL query whether a user's game session is usable, and reports the answer
 * to a session callback. fetchData runs the query on an IO coroutine and hands the response data
 * to handleResponse. Any exception thrown there is mapped to a flagged status and sent to
 * reportError. handleResponse treats the session as ready only when the first returned item has
 * success set to true. reportError writes a log line and records an ErrorOccurred analytics event
 * before it notifies the callback.
 */
package com.netflix.mediaclient.service.msg

import android.content.Context
import callbacks.SessionCallbackProvider
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.util.ContextUtils
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.graphql.SessionQuery
import app.graphql.SessionResponse
import app.lifecycle.ErrorStatuses
import app.lifecycle.FlaggedStatusException
import app.lifecycle.StatusInfo

class GameSessionHandler(
    val userId: String,
    context: Context,
    val repository: GraphQLRepository,
    callbackProvider: SessionCallbackProvider
) {

    /**
     * The provider is assigned as it is, so SessionCallbackProvider must itself be a subtype of
     * SessionCallback.
     */
    val callback: SessionCallback = callbackProvider
    /**
     * Read once from the context when the handler is built, and sent with every query this
     * instance makes.
     */
    val sessionId: String = ContextUtils.getSessionId(context)

    /**
     * Process API response.
     */
    private fun handleResponse(response: SessionResponse) {
        val data = response.result
        val items = data.items

        // A missing items list goes straight to the callback with GAME_SESSION_ERROR and skips
        // reportError, so this case records no analytics event.
        if (items == null) {
            Log.error(
                SessionCheckStrings.decodeText(""),
                SessionCheckStrings.decodeText("")
            )
            callback.onError(ErrorStatuses.GAME_SESSION_ERROR)
            return
        }

        // Only the first item decides readiness. For example, [{success=true}] gives onReady,
        // while an empty list, a null first item, or a success that is false or null all fall
        // through to the error path below.
        if (items.isNotEmpty()) {
            val firstItem = items[0]
            val isValid = firstItem?.success

            if (isValid == true) {
                callback.onReady()
                return
            }
        }

        Log.error(
            SessionCheckStrings.decodeText(""),
            SessionCheckStrings.decodeText("")
        )
        // Unlike the null-items branch, this path goes through reportError, so it also records an
        // ErrorOccurred event.
        reportError(ErrorStatuses.GAME_SESSION_ERROR)
    }

    /**
     * Sends the request on the IO dispatcher and reports the outcome to the callback.
     */
    fun fetchData() {
        // fetchData returns at once, and onReady or onError runs later on an IO-dispatcher thread.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                val query = SessionQuery(userId, sessionId)
                val response = repository.execute(query)
                // Any exception thrown here or inside handleResponse, including one from
                // dataAssertNoErrors or from a callback, is caught below and reported as a
                // failure.
                handleResponse(response.dataAssertNoErrors)
            } catch (e: Exception) {
                val errorStatus = FlaggedStatusException(
                    if (e is ApolloNetworkException) {
                        StatusCode.NETWORK_ERROR
                    } else {
                        StatusCode.GAME_SESSION_REQUEST_FAILED
                    }
                )
                reportError(errorStatus)
            }
        }
    }

    /**
     * Handle reporting error. Sends info to logs and to callback.
     */
    fun reportError(status: StatusInfo) {
        val message = StringBuilder(SessionCheckStrings.decodeText(""))
            .append(status).toString()
        Log.error(SessionCheckStrings.decodeText(""), message)
        // The event carries the status code's name and its numeric value as a string, tagged with
        // the current gameplay session id.
        Logger.logEvent(
            ErrorOccurred(
                null,
                ErrorType.notification, ErrorDetails(status.statusCode.name, status.statusCode.value.toString(), false, null, null),
                NetflixPlatformProvider.gamePlaySessionId
            )
        )
        // The callback runs last, so the log line and the event are recorded even if the callback
        // throws.
        callback.onError(status)
    }

    companion object {
        @JvmField
        val defaultValue = 0
    }
}
