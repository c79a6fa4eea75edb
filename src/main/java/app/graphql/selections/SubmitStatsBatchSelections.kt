/*
 * Declares the submitStatsBatch mutation field with the statsArray argument. Its payload holds
 * __typename and errors first, then a list of AggregatedStat objects with the string
 * statDefinitionName and the int aggregatedValue.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.int
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.SubmitStatsBatchMutation] asks for. */
object SubmitStatsBatchSelections {
    val selections: List<CompiledSelection> = listOf(
        obj("submitStatsBatch", "SubmitStatsBatchPayload", payload(
            obj("stats", "AggregatedStat", listOf(scalar("statDefinitionName"), scalar("aggregatedValue", int)), isList = true),
        ), "statsArray"),
    )
}
