/*
 * Selects the privacy-update payload for an input argument, passing setting and value to
 * payload(); these are the keys NpgPrivacySettingUpdateAdapter reads back.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.NpgPrivacySettingUpdateMutation] asks for. */
object NpgPrivacySettingUpdateSelections {
    val __root: List<CompiledSelection> = listOf(
        obj("npgPrivacySettingUpdate", "NpgPrivacySettingUpdatePayload", payload(scalar("setting"), scalar("value")), "input"),
    )
}
