/*
 * Selects playerCenteredEntries for the leaderboardName and maxEntries arguments, in the page
 * shape shared by LeaderboardTopEntriesSelections.
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.LeaderboardPlayerCenteredEntriesPrevOccurrenceQuery] asks for. */
object LeaderboardPlayerCenteredEntriesPrevOccurrenceSelections {
    /**
     * Reuses page, so a change there changes this query too.
     */
    val __root: List<CompiledSelection> = listOf(
        obj("playerCenteredEntries", "LeaderboardEntriesPage", LeaderboardTopEntriesSelections.page, "leaderboardName", "maxEntries"),
    )
}
