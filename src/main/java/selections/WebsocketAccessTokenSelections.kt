/*
 * Selects the access token result: its __typename, gwat, nonce and code.
 */
package selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.WebsocketAccessTokenMutation] asks for. */
object WebsocketAccessTokenSelections {
    /**
     * mslMasterTokenCbor is passed to obj after the field list.
     */
    val root: List<CompiledSelection> = listOf(
        obj("accessToken", "AccessTokenResult", listOf(scalar("__typename"), scalar("gwat"), scalar("nonce"), scalar("code")), "mslMasterTokenCbor"),
    )
}
