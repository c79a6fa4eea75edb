/*
 * Describes the allocateSyntheticTests field, which takes appData and selects a nested info object
 * through payload().
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.AllocateSyntheticTestsMutation] asks for. */
object AllocateSyntheticTestsSelections {
    /**
     * The three scalars under info are given no type, so they use the one-argument form of
     * scalar() rather than int or boolean.
     */
    val __root: List<CompiledSelection> = listOf(
        obj("allocateSyntheticTests", "AllocateSyntheticTestsPayload", payload(
            obj("info", "SyntheticTestsInfo", listOf(scalar("microoptim"), scalar("paywalls"), scalar("reeval"))),
        ), "appData"),
    )
}
