/*
 * Selects the single LogoutPayload object the logout mutation returns.
 */
package selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.LogoutMutation] asks for. */
object LogoutSelections {
    /**
     * __typename is selected beside message, so the payload's concrete type name comes back with
     * it.
     */
    val root: List<CompiledSelection> = listOf(
        obj("logout", "LogoutPayload", listOf(scalar("__typename"), scalar("message"))),
    )
}
