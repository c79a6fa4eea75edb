/*
 * Holds the current account's guid and its profile summaries as plain immutable data.
 */
package app.graphql

import com.apollographql.apollo3.api.Query
import profile.ProfileSummary

/** What [RefreshAccountQuery] answers: the signed-in account and its profiles, or null when none is signed in. */
data class RefreshAccountData(
    val currentAccount: Account?,
) : Query.Data {
    data class Account(
        val guid: String,
        val profiles: List<ProfileSummary>,
    )
}
