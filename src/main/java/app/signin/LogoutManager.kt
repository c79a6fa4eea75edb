/*
 * Sends a logout mutation over GraphQL on a background coroutine and reports the result through an
 * optional callback. startLogout executes the mutation and requires a response without GraphQL
 * errors. It then passes the logout result to handleLogoutResult, which switches on the result's
 * GraphQL type name. A logged-out result reports its message with the loggedOut status. A logout
 * error reports its message with unknownError. Any other or null result reports unknownError with
 * no message. Every failure path records an identity ErrorOccurred event tagged with the current
 * game play session id, while the success path records none.
 */
package app.signin

import app.graphql.LogoutEvent
import app.graphql.LogoutMutation
import app.lifecycle.ErrorStatuses
import app.lifecycle.StatusInfo
import x5.ApiClient
import app.lifecycle.FlaggedStatusException
import apollo.payload.LogoutErrorType
import apollo.payload.LoggedOutType
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val logTag = decryptString("")
private val logPrefix = decryptString("")

/**
 * With a null callback the mutation still runs and events are still recorded, but no result is
 * delivered.
 */
class LogoutManager(apiClient: ApiClient, val callback: LogoutCallback?) {

    val repository: GraphQLRepository = apiClient

    // The mutation object is built once and reused by every startLogout call.
    val logoutMutation = LogoutMutation()

    fun startLogout() {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val apolloResponse = repository.execute(logoutMutation)
                // dataAssertNoErrors throws when the response has GraphQL errors or no data. Such
                // responses therefore take the catch path and report LOGOUT_FAILED.
                val data = apolloResponse.dataAssertNoErrors
                handleLogoutResult(data.logout())
            } catch (e: Exception) {
                Log.error(logTag, "${logPrefix}${e.localizedMessage}")
                // An ApolloNetworkException maps to LOGOUT_NETWORK_ERROR. Any other exception maps
                // to LOGOUT_FAILED, including one raised by the callback during
                // handleLogoutResult.
                val error = FlaggedStatusException(if (e is ApolloNetworkException) StatusCode.LOGOUT_NETWORK_ERROR else StatusCode.LOGOUT_FAILED)
                Logger.logEvent(
                    ErrorOccurred(
                        null,
                        ErrorType.identity,
                        ErrorDetails(error.statusCode.value.toString(), error.statusCode.name, null, null, null),
                        NetflixPlatformProvider.gamePlaySessionId
                    )
                )
                // Thrown failures report no message, only the status.
                callback?.onLogoutRequestDone(null, error)
            }
        }
    }

    // Dispatches on the GraphQL type name of the logout result
    private fun handleLogoutResult(event: LogoutEvent?) {
        // A null event yields a null type name, which matches neither branch and falls to else.
        when (event?.typename()) {
            LoggedOutType.type.name -> {
                // event is non-null here because its type name matched. asLoggedOut may still
                // return null, in which case the message reported is null.
                val loggedOutInfo = event?.asLoggedOut()

                val successMessage = "${decryptString("")}${loggedOutInfo?.message()}"
                Log.debug(logTag, successMessage)
                // Success also carries a status, loggedOut, so callers should distinguish outcomes
                // by the status rather than by whether it is null.
                callback?.onLogoutRequestDone(loggedOutInfo?.message(), ErrorStatuses.loggedOut)
            }

            LogoutErrorType.type.name -> {
                val errorInfo = event?.asError()

                val errorMessage = errorInfo?.message()
                Log.errorFormatted(logTag, decryptString(""), errorMessage)
                // A server-reported logout error has no specific status and is reported as
                // unknownError alongside the server's message.
                val error = ErrorStatuses.unknownError
                Logger.logEvent(
                    ErrorOccurred(
                        null,
                        ErrorType.identity,
                        ErrorDetails(error.statusCode.value.toString(), error.statusCode.name, null, null, null),
                        NetflixPlatformProvider.gamePlaySessionId
                    )
                )
                callback?.onLogoutRequestDone(errorMessage, error)
            }

            else -> {
                // This branch covers both a null event and any unrecognised type name; the logged
                // name is "null" in the first case.
                Log.error(logTag, "${decryptString("")}${event?.typename()}")
                val error = ErrorStatuses.unknownError
                Logger.logEvent(
                    ErrorOccurred(
                        null,
                        ErrorType.identity,
                        ErrorDetails(error.statusCode.value.toString(), error.statusCode.name, null, null, null),
                        NetflixPlatformProvider.gamePlaySessionId
                    )
                )
                callback?.onLogoutRequestDone(null, error)
            }
        }
    }
}
