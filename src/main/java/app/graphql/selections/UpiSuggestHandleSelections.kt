/*
 * Declares upiSuggestHandle with the prefetch argument. Its payload selects __typename and
 * suggestedHandles, a scalar field typed as a list of strings through list() rather than as an
 * object list.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.UpiSuggestHandleMutation] asks for. */
object UpiSuggestHandleSelections {
    val root: List<CompiledSelection> = listOf(
        obj("upiSuggestHandle", "UpiSuggestHandlePayload", listOf(scalar("__typename"), scalar("suggestedHandles", SelectionFields.string.list())), "prefetch"),
    )
}
