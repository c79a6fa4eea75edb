/*
 * Selects the payload of the authorization code mutation.
 */
package selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.VendPlayerAuthorizationCodeMutation] asks for. */
object VendPlayerAuthorizationCodeSelections {
    /**
     * Passes scalar("code") into payload(), the same helper the remove-friend selection calls with
     * no arguments.
     */
    val root: List<CompiledSelection> = listOf(obj("ngpVendPlayerAuthorizationCode", "NgpVendPlayerAuthorizationCodePayload", payload(scalar("code"))))
}
