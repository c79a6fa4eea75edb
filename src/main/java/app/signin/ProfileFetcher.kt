/*
 * Runs a GraphQL profile query and turns its outcome into a SignInResult. fetchProfile executes
 * the request built at construction and maps the response data through mapProfileResponse, while
 * any thrown exception becomes a network or transient failure. Every failure path goes through
 * failureResult, which both builds the result and logs an ErrorOccurred event. decodeString is
 * shared across the package to fill log tags and label strings, and builds its key table lazily on
 * first use.
 */
package app.signin

import com.apollographql.apollo3.exception.ApolloNetworkException
import com.netflix.cl.Logger
import com.netflix.cl.model.ErrorDetails
import com.netflix.cl.model.event.discrete.game.ErrorOccurred
import com.netflix.cl.model.game.ErrorType
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.StatusCode
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.nfgsdk.internal.graphql.api.GraphQLRepository
import app.graphql.ProfileQuery
import app.graphql.ProfileResponseData
import app.lifecycle.ErrorStatuses
import app.lifecycle.FlaggedStatusException
import app.lifecycle.StatusInfo
import apollo.payload.ErrorCode
import apollo.payload.ProfileErrorType
import apollo.payload.ParticipantExportResponseType

internal class ProfileFetcher(
    apiClient: GraphQLRepository,
    private val profileId: String,
    name: String?,
    pin: String? = null
) {
    private val repository: GraphQLRepository = apiClient

    /**
     * Built once per instance, so repeated fetchProfile calls send the same id, name, session id
     * and pin; a null name is replaced by an empty string.
     */
    private val request =
        ProfileQuery(id = profileId, name = name ?: "", sessionId = NetflixPlatformProvider.gamePlaySessionId, pin = pin)

    /**
     * dataAssertNoErrors throws when the response carries errors or no data, so such responses
     * land in the catch block along with transport exceptions.
     */
    suspend fun fetchProfile(): SignInResult = try {
        repository.execute(request).dataAssertNoErrors.mapProfileResponse()
    } catch (e: Exception) {
        // printStackTrace returns Unit, so only "kotlin.Unit" reaches the log
        val trace = e.printStackTrace()
        Log.error(decodeString(""), "$trace")

        // An ApolloNetworkException maps to GetProfileNetworkError; every other exception,
        // including a response with errors, maps to GetProfileTransientError.
        failureResult(
            FlaggedStatusException(
                if (e is ApolloNetworkException) {
                    StatusCode.GetProfileNetworkError
                } else {
                    StatusCode.GetProfileTransientError
                }
            )
        )
    }

    companion object {
        @JvmField
        var keyTable: CharArray? = null

        /**
         * The localized message is passed on only when the status is flagged; the event records
         * the numeric code first and its name second, plus the session id read at call time.
         */
        fun failureResult(status: StatusInfo) =
            SignInResult(
                status,
                null,
                localizedMessage = status.message.takeIf { status.isFlagged }
            ).also {
                Logger.logEvent(
                    ErrorOccurred(
                        null,
                        ErrorType.profile,
                        ErrorDetails(status.statusCode.value.toString(), status.statusCode.name, null, null, null),
                        NetflixPlatformProvider.gamePlaySessionId
                    )
                )
            }

        /**
         * Succeeds only when the typename matches the participant export type, a participant is
         * present and its player id is non-empty; a participant with a missing or empty id yields
         * statusNotReady. A profile error typename maps its errorType through
         * StatusMapper.errorFromKey. Any other case, including a matching typename whose payload
         * is null, falls through to the final UNKNOWN__ failure.
         */
        fun ProfileResponseData.mapProfileResponse(): SignInResult {
            when (getParticipantLookup?.__typename) {
                ParticipantExportResponseType.type.name -> {
                    val participant = getParticipantLookup?.participantExportResponse
                    if (participant != null) {
                        val playerId = participant.userParticipantId?.id
                        if (playerId != null && playerId.isNotEmpty()) {
                            return SignInResult(
                                ErrorStatuses.statusAuthed,
                                GamerProfileInfo(
                                    participant.gamerProfile.id,
                                    participant.accessToken.token,
                                    playerId
                                )

                            )
                        }
                        val status = ErrorStatuses.statusNotReady
                        Log.error(decodeString(""), "${decodeString("")}$status")
                        return failureResult(status)
                    }
                }
                ProfileErrorType.type.name -> {
                    getParticipantLookup?.profileError?.run {
                        Log.error(decodeString(""), "${decodeString("")}${this.errorType}${decodeString("")}${ProfileErrorType.type.name}")
                        return failureResult(StatusMapper.errorFromKey(this.errorType, this.message))
                    }
                }
            }
            Log.error(decodeString(""), "${decodeString("")}${getParticipantLookup?.__typename}")
            return failureResult(StatusMapper.errorFromType(ErrorCode.UNKNOWN__, null))
        }

        /** Decodes an obfuscated string literal against a generated key table. */
        @JvmStatic
        fun decodeString(s: String): String {
            // Built on the first call and kept in keyTable for all later calls; each entry depends
            // only on its index and the previous entry, so every build yields the same contents.
            if (keyTable == null) {
                val newTable = CharArray(32767)
                keyTable = newTable
                var key = 3
                for (i in 0 until 32767) {
                    key = (key + (key xor i) + 14) % 63
                    newTable[i] = key.toChar()
                }
            }
            val table = keyTable!!
            val result = CharArray(s.length)
            val source = s.toCharArray()
            // Each character is XORed with the table entry at the same position, so applying the
            // function twice returns the original input.
            for (i in 0 until s.length) {
                result[i] = (source[i].code xor table[i].code).toChar()
            }
            return String(result)
        }
    }
}
