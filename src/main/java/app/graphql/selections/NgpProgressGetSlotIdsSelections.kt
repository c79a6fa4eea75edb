/*
 * Selects the slots list, each a ProgressSlot with only slotId, which are the keys
 * NgpProgressGetSlotIdsAdapter reads.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.NgpProgressGetSlotIdsQuery] asks for. */
object NgpProgressGetSlotIdsSelections {
    val __root: List<CompiledSelection> = listOf(
        obj("slots", "ProgressSlot", listOf(scalar("slotId")), isList = true),
    )
}
