/*
 * Selects the access-check payload: whether access is granted, the gameplay session id, a renewal
 * interval read with the float type, and two nested objects, one for failure info and one for a
 * follow-up action, each with its own localizedMessage.
 */
package selections

import app.graphql.selections.SelectionFields.boolean
import com.apollographql.apollo3.api.CompiledFloatType
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.NgpCheckAccessMutation] asks for. */
object NgpCheckAccessSelections {
    /**
     * ngpToken, gamerAccessToken and gameplaySessionId are passed to obj after the field list;
     * gameplaySessionId is also one of the selected scalars.
     */
    val selections: List<CompiledSelection> = listOf(
        obj(
            "ngpCheckAccess", "CheckAccessPayload",
            listOf(scalar("hasAccess", boolean), scalar("gameplaySessionId"), scalar("renewalIntervalSeconds", CompiledFloatType),
                obj("failureInfo", "FailureInfo", listOf(scalar("reason"), scalar("localizedMessage"))),
                obj("action", "ActionMessage", listOf(scalar("action"), scalar("localizedMessage")))),
            "ngpToken", "gamerAccessToken", "gameplaySessionId",
        ),
    )
}
