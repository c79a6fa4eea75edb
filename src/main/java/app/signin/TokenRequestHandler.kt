/*
 * Renews a single-sign-on token by sending a RenewSsoTokenMutation built from the stored token,
 * then tells an SsoLogoutListener either the renewed token or a failure Status. fetch runs the
 * request on an IO coroutine and passes the response data to handleResponse, which branches on the
 * payload typename. Any exception thrown on the way is turned into a status, logged as an
 * analytics error event unless its code is StatusCode.s0, and then passed to the same listener.
 */
package app.signin

import app.util.StringDecoder

import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.cl.Logger
import com.netflix.cl.model.event.discrete.game.mobile.ErrorOccurred
import com.netflix.cl.model.game.mobile.Error
import com.netflix.cl.model.game.mobile.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import app.graphql.RenewSsoTokenData
import signin.SsoLogoutListener
import app.graphql.RenewSsoTokenMutation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import schema.RenewSsoErrorType
import schema.RenewSsoSuccessType
import app.lifecycle.ErrorStatuses
import app.lifecycle.FlaggedStatusException

class TokenRequestHandler(
    val repository: GraphQLRepository,
    val token: String,
    val listener: SsoLogoutListener
) {

    companion object {
        private var logTag = ""
        const val defaultCode = 0

        init {
            initStrings()
        }

        private fun initStrings() {
            logTag = StringDecoder.decode("")
        }

        /**
         * If the data or payload is null, the typename is null, which matches neither known type
         * and ends in the last branch as REQUEST_FAILURE.
         */
        private fun handleResponse(handler: TokenRequestHandler, data: RenewSsoTokenData?) {
            val type = data?.payload()?.typename()
            when (type) {
                RenewSsoSuccessType.type.name -> {
                    val renewedToken = data?.payload()?.success()?.token()!!
                    Log.debug(StringDecoder.decode(""), StringDecoder.decode(""))
                    handler.listener.onSsoLogoutDone(renewedToken)
                }

                RenewSsoErrorType.type.name -> {
                    // A missing error detail or code becomes an empty string before matching. A
                    // code that matches neither decoded string maps to StatusCode.o0.
                    val errorCode = data?.payload()?.error()?.detail()?.code ?: ""
                    val status = when (errorCode) {
                        StringDecoder.decode("") -> FlaggedStatusException(
                            StatusCode.r0
                        )

                        StringDecoder.decode("") -> FlaggedStatusException(
                            StatusCode.s0
                        )

                        else -> FlaggedStatusException(
                            StatusCode.o0
                        )
                    }
                    Log.debug(StringDecoder.decode(""), StringDecoder.decode("") + status)
                    // Error outcomes go to the same callback as the renewed token, delivered as a
                    // FlaggedStatusException.
                    handler.listener.onSsoLogoutDone(status)
                }

                else -> {
                    val msg = StringDecoder.decode("") + data + StringDecoder.decode("")
                    Log.error(StringDecoder.decode(""), msg)
                    handler.listener.onSsoLogoutDone(ErrorStatuses.REQUEST_FAILURE)
                }
            }
        }
    }

    fun fetch() {
        // Each call launches a new coroutine on the IO dispatcher, so results reach the listener
        // on a background thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The mutation is built inside the try, so a failure while building it is handled
                // like a failed request.
                val request = RenewSsoTokenMutation(ssoToken = token)
                val response: ApolloResponse<*> = repository.execute(request)
                handleResponse(this@TokenRequestHandler, response.data as RenewSsoTokenData?)
            } catch (e: Exception) {
                val msg: String = e.localizedMessage ?: ""
                Log.errorFormatted(logTag, msg, e)
                // Every Exception is caught here: network failures become a flagged NETWORK_ERROR,
                // and everything else becomes REQUEST_FAILURE.
                var status: Status? =
                    if (e is ApolloNetworkException) FlaggedStatusException(StatusCode.NETWORK_ERROR) else null
                if (status == null) {
                    status = ErrorStatuses.REQUEST_FAILURE
                }
                // Flagged cookie failures are not reported as errors
                if (status.statusCode != StatusCode.s0) {
                    val err: Error =
                        Error(status.statusCode.name, status.statusCode.value.toString(), false, null)
                    Logger.logEvent(
                        ErrorOccurred(
                            ErrorType.identity,
                            err
                        )
                    )
                }
                // The listener is called after the event is logged, once per failed fetch.
                listener.onSsoLogoutDone(status)
            }
        }
    }

}
