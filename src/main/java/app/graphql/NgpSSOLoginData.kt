/*
 * Mirrors the SSO login answer as nested immutable data classes, from loginSSO through profiles
 * down to the gamer profile's id and its profile summaries.
 */
package app.graphql

import apollo.payload.ErrorCode
import com.apollographql.apollo3.api.Mutation
import profile.ProfileSummary

/**
 * The answer to [NgpSSOLoginMutation]: the account signed in with its profiles, or the error the
 * login gave (told apart by __typename).
 */
data class NgpSSOLoginData(val loginSSO: LoginSSO?) : Mutation.Data {
    data class LoginSSO(val __typename: String, val profile: Account?, val profileError: ProfileError?)

    data class Account(val profiles: Profiles)

    data class Profiles(val gamerProfile: GamerProfile)

    /** The account's id and its profiles. */
    data class GamerProfile(val id: String, val items: List<ProfileSummary>)

    /**
     * type is always set, while errorDetails may be missing.
     */
    data class ProfileError(val type: ErrorCode, val errorDetails: ErrorDetailsInfo?)
}
