/*
 * Selects a moreEntries page of type LeaderboardEntriesPage with the page shape taken from
 * LeaderboardTopEntriesSelections.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import com.apollographql.apollo3.api.CompiledSelection

/** What the queries for more entries of the previous occurrence ask for, forward (first, after) or backward (last, before). */
object LeaderboardMoreEntriesSelections {
    /**
     * Because page is shared, any field added to it is asked for here as well.
     */
    val selections: List<CompiledSelection> = listOf(
        obj("moreEntries", "LeaderboardEntriesPage", LeaderboardTopEntriesSelections.page, "leaderboardName", "first", "after", "last", "before"),
    )
}
