/*
 * Selects the current account's guid and the list of its profiles.
 */
package selections

import app.graphql.selections.SelectionFields.boolean
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.RefreshAccountQuery] asks for: the account and the fields of its profiles. */
object RefreshAccountSelections {
    /**
     * Builds the profile fields from two name lists: eight plain scalars, then isKids, isPinLocked
     * and isPrimary with the boolean type; a new flag goes into the second list.
     */
    private val profile: List<CompiledSelection> = listOf("guid", "ucid", "profileName", "primaryLanguage", "avatarUrl", "fullHandle", "preferredLanguage", "defaultLanguage")
        .map { scalar(it) } + listOf("isKids", "isPinLocked", "isPrimary").map { scalar(it, boolean) }

    /**
     * profileIconSize is passed to obj with the profiles list field.
     */
    val selections: List<CompiledSelection> = listOf(
        obj("currentAccount", "Account", listOf(scalar("guid"), obj("profiles", "Profile", profile, "profileIconSize", isList = true))),
    )
}
