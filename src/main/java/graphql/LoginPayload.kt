/*
 * Nests the signed-in account as success, account and profiles, each reached by its getter; on
 * failure, error carries the reason and optional details.
 */
package graphql

import apollo.payload.LoginFailureReason
import profile.ProfileSummary

/** A login's outcome: the account signed in with its profiles, or why it failed; typename says which. */
class LoginPayload(private val typename: String, private val success: Success?, private val error: Error?) {
    fun typename(): String = typename

    fun success(): Success? = success

    fun error(): Error? = error

    class Success(private val account: Account) {
        fun account(): Account = account
    }

    class Account(private val profiles: Profiles) {
        fun profiles(): Profiles = profiles
    }

    /** The account's id and its profiles. */
    data class Profiles(val guid: String, val items: List<ProfileSummary>)

    class Error(private val reason: LoginFailureReason, private val details: String?) {
        fun reason(): LoginFailureReason = reason

        fun details(): String? = details
    }

    /**
     * Prints only the profiles and the failure reason; either prints null when its branch is
     * absent, and details never appear.
     */
    override fun toString(): String = "LoginPayload(typename=$typename, profiles=${success?.account()?.profiles()}, reason=${error?.reason()})"
}
