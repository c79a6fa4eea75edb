/*
 * Selects markAchievementsAsRead for an input argument and asks back for the list of achievements
 * through payload().
 */
package app.graphql.selections

import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.payload
import com.apollographql.apollo3.api.CompiledSelection
import selections.AchievementsSelections

/** What [app.graphql.MarkAchievementsAsReadMutation] asks for. */
object MarkAchievementsAsReadSelections {
    /**
     * The fields of each achievement come from AchievementsSelections.achievement, imported from
     * the selections package rather than app.graphql.selections.
     */
    val __root: List<CompiledSelection> = listOf(
        obj("markAchievementsAsRead", "AchievementsPayload", payload(obj("achievements", "Achievement", AchievementsSelections.achievement, isList = true)), "input"),
    )
}
