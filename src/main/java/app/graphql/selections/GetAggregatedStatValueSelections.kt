/*
 * Selects one aggregated stat by its aggregatedStatName argument and asks back for the name and
 * its value.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.int
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.GetAggregatedStatValueQuery] asks for. */
object GetAggregatedStatValueSelections {
    /**
     * value is marked int, while aggregatedStatName uses the one-argument scalar form.
     */
    val __root: List<CompiledSelection> = listOf(
        obj("aggregatedStatValue", "AggregatedStatValue", listOf(scalar("aggregatedStatName"), scalar("value", int)), "aggregatedStatName"),
    )
}
