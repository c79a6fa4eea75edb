/*
 * Selects the current player's leaderboard entry as one LeaderboardEntry object.
 */
package selections

import app.graphql.selections.LeaderboardTopEntriesSelections
import app.graphql.selections.SelectionFields.obj
import com.apollographql.apollo3.api.CompiledSelection

/** What [app.graphql.LeaderboardCurrentPlayerEntryQuery] asks for. */
object LeaderboardCurrentPlayerEntrySelections {
    /**
     * Reuses LeaderboardTopEntriesSelections.entry, so a change to those entry fields changes this
     * selection too; leaderboardName is passed to obj after them.
     */
    val selections: List<CompiledSelection> = listOf(obj("currentPlayerEntry", "LeaderboardEntry", LeaderboardTopEntriesSelections.entry, "leaderboardName"))
}
