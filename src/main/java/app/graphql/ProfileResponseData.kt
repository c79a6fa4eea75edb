/*
 * Models the participant lookup as nested data classes whose nullability follows the answer. The
 * lookup, its export response and its error may each be missing. An export that is present must
 * carry a gamer profile id and an access token.
 */
package app.graphql

import com.apollographql.apollo3.api.Query

/**
 * The answer to [ProfileQuery]: the participant looked up for the profile, which is either the participant
 * with its gamer profile and access token or the error the lookup gave (told apart by __typename).
 */
data class ProfileResponseData(val getParticipantLookup: ParticipantLookup?) : Query.Data {
    data class ParticipantLookup(
        val __typename: String,
        val participantExportResponse: ParticipantExportResponse?,
        val profileError: ProfileError?,
    )

    data class ParticipantExportResponse(
        val userParticipantId: UserParticipantId?,
        val gamerProfile: GamerProfile,
        val accessToken: AccessToken,
    )

    /**
     * Both this wrapper and the id inside it may be null.
     */
    data class UserParticipantId(val id: String?)

    data class GamerProfile(val id: String)

    data class AccessToken(val token: String)

    data class ProfileError(val errorType: String, val message: String?)
}
