/*
 * Signs a user in with email and password by sending one GraphQL login mutation and turning its
 * result into either a profile selection or a failure Status for a LoginResultListener. The
 * constructor builds the mutation from LoginParams once. fetch then runs it on an IO coroutine,
 * logs an analytics error event if the response carries GraphQL errors, and hands the payload to
 * handleData, which picks the outcome by the payload's typename. Failure reasons are mapped to
 * statuses through one LoginFailureStatuses instance shared by every handler, and thrown network
 * failures are reported as a network error status.
 */
package app.signin

import app.util.StringDecoder

import x5.ApiClient
import com.apollographql.apollo3.api.ApolloResponse
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.exception.ApolloException
import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.android.app.Status
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.service.user.LoginParams
import com.netflix.mediaclient.service.user.PasswordLoginCallback
import com.netflix.mediaclient.service.user.SessionInfo
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import graphql.LoginData
import app.graphql.LoginMutation
import graphql.LoginPayload
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import apollo.payload.LoginCredentials
import schema.LoginErrorType
import schema.LoginSuccessType
import apollo.payload.ProfileIconSize
import apollo.payload.RecaptchaResult
import app.lifecycle.ErrorStatuses
import app.lifecycle.FlaggedStatusException
import signin.LoginResultListener
import user.profile.ProfileSelection

/**
 * The constructor parameters are used only in the init block: the client becomes the repository
 * and the callback becomes the listener.
 */
class LoginRequestHandler(
    apiClient: ApiClient,
    params: LoginParams,
    callback: PasswordLoginCallback
) {

    val repository: GraphQLRepository
    /**
     * The request is built once at construction, so every fetch call sends the same credentials
     * and recaptcha values.
     */
    val request: LoginMutation
    val listener: LoginResultListener

    companion object {
        /**
         * A single instance is shared by all handlers, and both reportErrors and handleData pass
         * it to statusFor to turn a reason and its details into a Status.
         */
        val failureStatuses: LoginFailureStatuses = LoginFailureStatuses(null)
        private var errorPrefix: String = ""
        private var logTag: String = ""

        init {
            initStrings()
        }

        private fun initStrings() {
            errorPrefix = StringDecoder.decode("")
            logTag = StringDecoder.decode("")
        }

        /**
         * This runs only when the response carries GraphQL errors, and it only logs an event; the
         * listener hears nothing from it. The status starts as LOGIN_FAILURE and changes only if
         * the payload typename is the success type (OK) or the error type with a non-null error. A
         * response with errors but no payload is therefore logged as a login failure.
         */
        private fun ApolloResponse<*>.reportErrors() {
            if (this.hasErrors()) {
                val result = (this.data as LoginData?)?.payload()
                var status: Status = ErrorStatuses.LOGIN_FAILURE
                val type = result?.typename()
                when {
                    type == LoginSuccessType.type.name ->
                        status = ErrorStatuses.OK

                    type == LoginErrorType.type.name ->
                        result?.error()?.let {
                            status = LoginFailureStatuses.statusFor(failureStatuses, it.reason(), it.details())
                        }
                }
                val statusCode = status.statusCode
                // The event carries the status code's number and name, the raw errors list as
                // text, and the current game play session id.
                Logger.logEvent(
                    ErrorOccurred(
                        null,
                        ErrorType.identity,
                        ErrorDetails(
                            statusCode.value.toString(),
                            statusCode.name,
                            null,
                            this.errors.toString(),
                            null
                        ),
                        NetflixPlatformProvider.getGamePlaySessionId()
                    )
                )
            }
        }

        private fun handleData(handler: LoginRequestHandler, data: LoginPayload?) {
            // A missing payload, whether the data is absent or its payload is null, is reported as
            // a plain login failure.
            if (data == null) {
                val msg = StringDecoder.decode("")
                Log.error(StringDecoder.decode(""), msg)
                handler.listener.onLoginResult(null, ErrorStatuses.LOGIN_FAILURE)
                return
            }
            val payloadType = data.typename()
            when {
                payloadType == LoginSuccessType.type.name -> {
                    val success = data.success()
                    if (success != null) {
                        val items = success.account().profiles().items
                        // Every profile has to carry an icon
                        for (item in items) {
                            // The check runs before any result is built. With three profiles where
                            // the second has no avatar, the listener gets one INVALID_PROFILE call
                            // and no OK.
                            val icon = item.details.avatar
                            icon ?: run {
                                Log.error(StringDecoder.decode(""), StringDecoder.decode("") + data)
                                handler.listener.onLoginResult(null, ErrorStatuses.INVALID_PROFILE)
                                return
                            }
                        }
                        val summary = success.account().profiles()
                        // The account's profile guid and its full item list become the selection
                        // handed to the listener together with OK.
                        val result = ProfileSelection(
                            summary.guid,
                            summary.items
                        )
                        Log.debug(StringDecoder.decode(""), StringDecoder.decode("") + result)
                        Log.debug(StringDecoder.decode(""), StringDecoder.decode("") + result)
                        val status = ErrorStatuses.OK
                        handler.listener.onLoginResult(result, status)
                    }
                }

                payloadType == LoginErrorType.type.name -> {
                    val errorPayload = data.error()
                    if (errorPayload != null) {
                        // The reason and details from the error payload decide the status. The
                        // logged line joins the reason code, the typename and the chosen status
                        // code name.
                        val error = LoginFailureStatuses.statusFor(failureStatuses, errorPayload.reason(), errorPayload.details())

                        Log.error(
                            StringDecoder.decode(""),
                            StringDecoder.decode("") + errorPayload.reason().code +
                                    StringDecoder.decode("") + data.typename() +
                                    StringDecoder.decode("") + error.statusCode.name
                        )
                        handler.listener.onLoginResult(null, error)
                    }
                }

                else -> {
                    // Any other typename is logged and treated as a login failure.
                    Log.error(StringDecoder.decode(""), StringDecoder.decode("") + data.typename())
                    handler.listener.onLoginResult(null, ErrorStatuses.LOGIN_FAILURE)
                }
            }
        }

    }

    init {
        repository = apiClient
        listener = callback
        // Optional.presentIfNotNull makes each null parameter an absent field in the mutation
        // input rather than an explicit null. The same applies to the three recaptcha values
        // below.
        val loginCredentials = LoginCredentials(
            email = params.email(),
            password = params.password(),
            passwordVerifier = Optional.presentIfNotNull(
                params.passwordVerifier()
            )
        )

        val recaptchaResult = RecaptchaResult(
            recaptchaToken = Optional.presentIfNotNull(
                params.recaptchaToken()
            ),

            invisibleCompanionToken = Optional.presentIfNotNull(
                params.invisibleCompanionToken()
            ),

            recaptchaErrorCode = Optional.presentIfNotNull(
                params.recaptchaErrorCode()
            )
        )
        val defaultSessionInfo =
            SessionInfo.DEFAULT

        // When the params carry no session info, the default session info's value is used, and the
        // resulting value is passed to ProfileIconSize.valueOf.
        val iconSize =
            params.sessionInfo()?.value() ?: defaultSessionInfo.value()

        request = LoginMutation(
            credentials = loginCredentials,
            recaptchaResult = recaptchaResult,
            profileIconSize = ProfileIconSize.valueOf(iconSize)
        )
    }

    fun fetch() {
        // Each call starts a new coroutine in a fresh scope on the IO dispatcher, so fetch returns
        // at once and the listener is called from a background thread.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response: ApolloResponse<*> = repository.execute(request)
                // Errors are reported before handleData runs, so the analytics event is logged
                // while the outcome is still decided only by the payload.
                response.reportErrors()
                handleData(this@LoginRequestHandler, (response.data as LoginData?)?.payload())
            } catch (e: ApolloException) {
                val statusCode = StatusCode.LOGIN_FAILED
                val msg: String = errorPrefix + e.localizedMessage
                Log.error(logTag, msg)
                // Only ApolloException is caught here. A network failure becomes NETWORK_ERROR and
                // any other Apollo failure becomes LOGIN_FAILED, both wrapped in
                // FlaggedStatusException.
                val isNetworkError = e is ApolloNetworkException
                val status = FlaggedStatusException(
                    if (isNetworkError) StatusCode.NETWORK_ERROR else statusCode
                )
                listener.onLoginResult(null, status)
            }
        }
    }

}
