/*
 * Converts server error identifiers into FlaggedStatusException values. errorFromKey compares a
 * profile error type string against five keys filled by decodeString at object initialisation, and
 * errorFromType picks a status code by the ordinal of an ErrorCode constant. Both attach the
 * server's message and set the flagged flag whenever a message is present, which is what lets
 * failureResult pass it on as the localized message.
 */
package app.signin

import app.graphql.ErrorDetailsInfo
import app.lifecycle.FlaggedStatusException
import app.signin.ProfileFetcher.Companion.decodeString
import apollo.payload.ErrorCode
import com.netflix.mediaclient.StatusCode

internal object StatusMapper {
    /**
     * An unmatched type string gives ProfileKeyErrorOther; the status code is chosen before
     * details are applied, so a message never changes which code is returned.
     */
    fun errorFromKey(typename: String, details: String?): FlaggedStatusException {
        return when (typename) {
            statusKey1 -> FlaggedStatusException(StatusCode.ProfileKeyError1)
            statusKey2 -> FlaggedStatusException(StatusCode.ProfileKeyError2)
            statusKey3 -> FlaggedStatusException(StatusCode.ProfileKeyError3)
            statusKey4 -> FlaggedStatusException(StatusCode.ProfileKeyError4)
            statusKey5 -> FlaggedStatusException(StatusCode.ProfileKeyError5)
            else -> FlaggedStatusException(StatusCode.ProfileKeyErrorOther)
        }.also {
            if (details != null) {
                it.message = details
                it.flagged = true
            }
        }
    }
    fun errorFromType(type: ErrorCode, errorDetails: ErrorDetailsInfo?): FlaggedStatusException {
        // Branches follow the declaration order of the ErrorCode constants
        return when (type.ordinal) {
            0 -> FlaggedStatusException(StatusCode.GraphQLErrorType0)
            1 -> FlaggedStatusException(StatusCode.GraphQLErrorType1)
            2 -> FlaggedStatusException(StatusCode.GraphQLErrorType2)
            3, 12, 15 -> FlaggedStatusException(StatusCode.GetProfileTransientError)
            4 -> FlaggedStatusException(StatusCode.GraphQLErrorType4)
            5 -> FlaggedStatusException(StatusCode.GraphQLErrorType5)
            6 -> FlaggedStatusException(StatusCode.GraphQLErrorType6)
            7 -> FlaggedStatusException(StatusCode.GraphQLErrorType7)
            8 -> FlaggedStatusException(StatusCode.GraphQLErrorType8)
            9 -> FlaggedStatusException(StatusCode.GraphQLErrorType9)
            10 -> FlaggedStatusException(StatusCode.GraphQLErrorType10)
            11 -> FlaggedStatusException(StatusCode.GraphQLErrorType11)
            13 -> FlaggedStatusException(StatusCode.GraphQLErrorType13)
            14 -> FlaggedStatusException(StatusCode.GraphQLErrorType14)
            else -> throw NoWhenBranchMatchedException()
        }.also {
            // Only the message field of errorDetails is used; a null details object or a null
            // message leaves the exception's default message and flag unchanged.
            val message = errorDetails?.message
            if (message != null) {
                it.message = message
                it.flagged = true
            }
        }
    }

    private var statusKey1 = ""
    private var statusKey2 = ""
    private var statusKey3 = ""
    private var statusKey4 = ""
    private var statusKey5 = ""
    init {
        initStrings()
    }
    fun initStrings(force: Boolean = false) {
        if (force) {
            initStrings(false)
        }
        statusKey1 = decodeString("")
        statusKey2 = decodeString("")
        statusKey3 = decodeString("")
        statusKey4 = decodeString("")
        statusKey5 = decodeString("")
    }
}
