/*
 * Performs a single-sign-on login mutation and reduces the outcome to an AccountStatus. execute
 * sends the mutation built at construction and passes its data to mapResponse, while any exception
 * goes to mapError. mapResponse turns a success payload into a ProfileSelection with an authed
 * status, and an error payload into a status from StatusMapper plus a SignedInFailedWithErrors
 * event; any other shape also ends in mapError. Every failure path logs through eventSink before
 * returning.
 */
package app.signin

import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.mobile.SignedInFailedWithErrors
import com.netflix.cl.model.game.mobile.AuthType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import reporting.ErrorEventLoggerImpl
import app.graphql.ErrorDetailsInfo
import app.graphql.NgpSSOLoginMutation
import app.graphql.NgpSSOLoginData
import app.lifecycle.ErrorStatuses
import app.lifecycle.FlaggedStatusException
import app.lifecycle.StatusInfo
import x5.ApiClient
import app.signin.ProfileFetcher.Companion.decodeString
import apollo.payload.ErrorCode
import apollo.payload.LoginSsoErrorType
import apollo.payload.LoginSsoSuccessType
import user.profile.ProfileSelection

internal class SignInFetcher(
    ssoToken: String,
    locale: String?,
    apiClient: ApiClient,
    private val eventSink: ErrorEventLoggerImpl
) {
    private val repository: GraphQLRepository = apiClient
    private val request = NgpSSOLoginMutation(ssoToken, locale)

    suspend fun execute(): AccountStatus {
        return try {
            val response = repository.execute(request)
            mapResponse(response.dataAssertNoErrors)
        } catch (e: Exception) {
            mapError(e)
        }
    }

    /**
     * Both typed branches use ?.run, so a matching typename with a missing profile or profileError
     * yields null and ends in mapError(null), exactly like an unknown typename.
     */
    fun mapResponse(response: NgpSSOLoginData): AccountStatus {
        return when (response.loginSSO?.__typename) {
            LoginSsoSuccessType.type.name -> {
                response.loginSSO?.profile?.run {
                    val gamerProfile = profiles.gamerProfile
                    // The selection takes the gamer profile's id and its items as returned by the
                    // server.
                    val info = ProfileSelection(gamerProfile.id, gamerProfile.items)
                    Log.debug(decodeString(""), "${decodeString("")}$info")
                    AccountStatus(info, ErrorStatuses.statusAuthed)
                }
            }
            LoginSsoErrorType.type.name -> {
                response.loginSSO?.profileError?.run {
                    val statusInfo = errorFromType(type, errorDetails)
                    Log.error(decodeString(""), "${decodeString("")}${type.rawValue}${decodeString("")}$statusInfo")
                    // The event's first detail is the error code name and the second the numeric
                    // status code, the reverse of the order used in ProfileFetcher.failureResult.
                    eventSink.log(
                        SignedInFailedWithErrors(
                            ErrorDetails(type.name, statusInfo.statusCode.value.toString(), null, null, null),
                            AuthType.sso
                        )
                    )
                    AccountStatus(null, statusInfo)
                }
            }
            else -> {
                Log.error(decodeString(""), "${decodeString("")}${response.loginSSO?.__typename}")
                null
            }
        } ?: mapError(null)
    }

    /**
     * With a null exception, as passed from mapResponse, the status is UNSPECIFIED_ERROR and the
     * event uses the status code name in place of a message and carries no stack trace; only an
     * ApolloNetworkException gives ServerTransientError.
     */
    fun mapError(e: Exception?): AccountStatus {
        Log.errorFormatted(decodeString(""), e?.localizedMessage ?: "", e)

        val statusInfo: StatusInfo = when (e) {
            is ApolloNetworkException -> FlaggedStatusException(StatusCode.ServerTransientError)
            else -> ErrorStatuses.UNSPECIFIED_ERROR
        }

        eventSink.log(
            SignedInFailedWithErrors(
                ErrorDetails(e?.message ?: statusInfo.statusCode.name, statusInfo.statusCode.value.toString(), null, e?.stackTraceToString(), null),
                AuthType.sso
            )
        )

        return AccountStatus(
            null,
            statusInfo
        )
    }

    companion object {
        /**
         * Delegates to StatusMapper.errorFromType, so login error codes are mapped by ordinal
         * there.
         */
        private fun errorFromType(type: ErrorCode, errorDetails: ErrorDetailsInfo?): StatusInfo =
            StatusMapper.errorFromType(type, errorDetails)
    }
}
