/*
 * Selects the revoke-consent payload for a pushDeviceToken argument, with deviceRegisteredAt
 * passed to payload().
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.NgpRevokePushConsentMutation] asks for. */
object NgpRevokePushConsentSelections {
    val __root: List<CompiledSelection> = listOf(
        obj("ngpRevokePushConsent", "NgpRevokePushConsentPayload", payload(scalar("deviceRegisteredAt")), "pushDeviceToken"),
    )
}
