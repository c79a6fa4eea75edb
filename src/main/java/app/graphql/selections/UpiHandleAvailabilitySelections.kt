/*
 * Declares upiHandleAvailability with the handle argument. It returns a single object selecting
 * the strings handle and reason and the boolean isAvailable, with no errors list.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.UpiHandleAvailabilityQuery] asks for. */
object UpiHandleAvailabilitySelections {
    val root: List<CompiledSelection> = listOf(
        obj("upiHandleAvailability", "UpiHandleAvailability", listOf(scalar("handle"), scalar("isAvailable", SelectionFields.boolean), scalar("reason")), "handle"),
    )
}
