/*
 * Fetches the login configuration over GraphQL on a background coroutine and reports the outcome
 * through the callback. startLoginConfigFetch runs the query and hands the response data to
 * handleLoginConfig. handleLoginConfig reports success only when the data, its configuration and
 * its options are all present; otherwise it reports the generic login-config failure status. Any
 * exception thrown while requesting or handling becomes an error status, which is logged, recorded
 * as a sign-in failure event and reported. The callback is invoked from an IO thread.
 */
package app.signin

import android.content.Context
import app.graphql.NgpLoginConfigurationQuery
import app.lifecycle.ErrorStatuses
import app.lifecycle.StatusInfo
import x5.ApiClient
import com.netflix.mediaclient.service.user.LoginConfigCallback
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.mobile.SignedInFailedWithErrors
import com.netflix.cl.model.game.mobile.AuthType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import app.graphql.NgpLoginConfigurationQuery.Data
import app.lifecycle.FlaggedStatusException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val logTag = decryptString("")
private val logPrefix = decryptString("")
private val statusPrefix = decryptString("")

class LoginConfigRepository(
    context: Context,
    apiClient: ApiClient,
    val callback: LoginConfigCallback
) {

    // The API client itself serves as the GraphQL repository; no separate client is created.
    val repository: GraphQLRepository = apiClient

    companion object {
        const val defaultCode = 0
    }

    fun startLoginConfigFetch() {
        // Each call starts a fresh coroutine on Dispatchers.IO that is neither kept nor cancelled,
        // so overlapping calls run independently.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val loginConfigurationQuery = NgpLoginConfigurationQuery()
                val apolloResponse = repository.execute(loginConfigurationQuery)
                val data = apolloResponse.data
                handleLoginConfig(data)
            } catch (e: Exception) {
                Log.error(logTag, "$logPrefix${e.localizedMessage}")
                // An ApolloNetworkException maps to NETWORK_ERROR. Any other exception maps to
                // LOGIN_CONFIG_REQUEST_FAILED, including one thrown by handleLoginConfig or by the
                // callback's own methods.
                val errorStatus: Status =
                    FlaggedStatusException(
                        if (e is ApolloNetworkException) StatusCode.NETWORK_ERROR
                        else StatusCode.LOGIN_CONFIG_REQUEST_FAILED
                    )

                Log.error(logTag, "$statusPrefix$errorStatus")
                // The event carries the numeric status code as a string plus the code name, and is
                // always tagged as a password sign-in.
                Logger.logEvent(
                    SignedInFailedWithErrors(
                        ErrorDetails(errorStatus.statusCode.value.toString(), errorStatus.statusCode.name, null, null, null),
                        AuthType.password,
                    )
                )
                callback.onConfigError(errorStatus)
            }
        }
    }

    // The checks run in order: data, then configuration, then options. The first missing piece
    // reports loginConfigFailed and stops, so onConfigLoaded is reached only when all three are
    // non-null.
    private fun handleLoginConfig(data: Data?) {
        val config = data
            ?: run {
                Log.error(logTag, decryptString(""))
                callback.onConfigError(ErrorStatuses.loginConfigFailed)
                return
            }

        val configuration = config.configuration()
        if (configuration == null) {
            Log.error(logTag, decryptString(""))
            callback.onConfigError(ErrorStatuses.loginConfigFailed)
            return
        } else {
            // The configuration is only logged here; callers read it from the Data object passed
            // to onConfigLoaded.
            val configMessage = "${decryptString("")}${configuration}"
            Log.info(logTag, configMessage)
        }

        val options = config.options()
        if (options != null) {
            // The whole Data object is passed on, not just the options.
            callback.onConfigLoaded(config)
        } else {
            Log.error(logTag, decryptString(""))
            callback.onConfigError(ErrorStatuses.loginConfigFailed)
        }
    }
}
