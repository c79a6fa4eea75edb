/*
 * Selects two sibling root fields with no arguments: configuration with its recaptchaSiteKey, and
 * options with its boolean passwordVerifierRequired.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.boolean
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.NgpLoginConfigurationQuery] asks for. */
object NgpLoginConfigurationSelections {
    /**
     * The two objects do not depend on each other, so either can change without touching the
     * other.
     */
    val __root: List<CompiledSelection> = listOf(
        obj("configuration", "LoginConfiguration", listOf(scalar("recaptchaSiteKey"))),
        obj("options", "LoginOptions", listOf(scalar("passwordVerifierRequired", boolean))),
    )
}
