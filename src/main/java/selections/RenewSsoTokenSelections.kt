/*
 * Selects the SSO token renewal payload: its __typename, the renewed token and a code.
 */
package selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.RenewSsoTokenMutation] asks for. */
object RenewSsoTokenSelections {
    /**
     * ssoToken is passed to obj after the field list.
     */
    val root: List<CompiledSelection> = listOf(
        obj("renewSSOToken", "RenewSSOTokenPayload", listOf(scalar("__typename"), scalar("token"), scalar("code")), "ssoToken"),
    )
}
