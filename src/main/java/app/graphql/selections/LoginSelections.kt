/*
 * Selects the login payload with __typename, the account's guid and profiles, and reason and
 * details, taking credentials, recaptchaResult and profileIconSize.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.boolean
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.LoginMutation] asks for. */
object LoginSelections {
    /**
     * Eight fields in the one-argument scalar form, then three booleans. The same list appears in
     * NgpSSOLoginSelections, so a change here needs the same change there.
     */
    private val profile: List<CompiledSelection> = listOf("guid", "ucid", "profileName", "primaryLanguage", "avatarUrl", "fullHandle", "preferredLanguage", "defaultLanguage").map { scalar(it) } +
        listOf("isKids", "isPinLocked", "isPrimary").map { scalar(it, boolean) }

    val root: List<CompiledSelection> = listOf(
        obj(
            "login", "LoginPayload",
            listOf(scalar("__typename"), obj("account", "Account", listOf(scalar("guid"), obj("profiles", "Profile", profile, isList = true))), scalar("reason"), scalar("details")),
            "credentials", "recaptchaResult", "profileIconSize",
        ),
    )
}
