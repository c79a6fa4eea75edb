/*
 * Selects the save-slot payload with updatedAt and updatedBy passed to payload(), for the
 * slotName, snapShotId, base64Data and crc argument names.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.NgpProgressSaveSlotMutation] asks for. */
object NgpProgressSaveSlotSelections {
    val __root: List<CompiledSelection> = listOf(
        obj("ngpProgressSaveSlot", "NgpProgressSaveSlotPayload", payload(scalar("updatedAt"), scalar("updatedBy")), "slotName", "snapShotId", "base64Data", "crc"),
    )
}
