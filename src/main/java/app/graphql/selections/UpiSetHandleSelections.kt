/*
 * Declares the upiSetHandle mutation field with the handle argument. Besides the shared __typename
 * and errors entries, its payload selects reason and fullHandle, both typed as strings by default.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.UpiSetHandleMutation] asks for. */
object UpiSetHandleSelections {
    val root: List<CompiledSelection> = listOf(
        obj("upiSetHandle", "UpiSetHandlePayload", payload(scalar("reason"), scalar("fullHandle")), "handle"),
    )
}
