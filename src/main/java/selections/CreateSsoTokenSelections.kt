/*
 * Selects only the ssoToken scalar from the createSSOToken mutation, whose result is a
 * CreateSSOTokenPayload object; nothing else in the answer is requested.
 */
package selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.CreateSsoTokenMutation] asks for. */
object CreateSsoTokenSelections {
    val root: List<CompiledSelection> = listOf(
        obj("createSSOToken", "CreateSSOTokenPayload", payload(scalar("ssoToken"))),
    )
}
