/*
 * Declares the GraphQL selections for achievements: a shared list of per-achievement fields and
 * the root list selection built from it.
 */
package selections

import app.graphql.selections.SelectionFields
import app.graphql.selections.SelectionFields.boolean
import app.graphql.selections.SelectionFields.obj
import app.graphql.selections.SelectionFields.scalar
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CustomScalarType
import com.apollographql.apollo3.api.notNull

/** What [app.graphql.AchievementsQuery] asks for; the achievement mutations ask for the same [achievement] fields. */
object AchievementsSelections {
    /**
     * Only unlockedAt may be null, read as a Long custom scalar; the other four fields are
     * non-null.
     */
    val achievement: List<CompiledSelection> =
        listOf(
            scalar("achievementName", SelectionFields.string.notNull()), scalar("isUnlocked", boolean.notNull()), scalar("isRead", boolean.notNull()),
            scalar("isHidden", boolean.notNull()), scalar("unlockedAt", CustomScalarType("Long", "kotlin.Long")),
        )

    /**
     * isList marks achievements as a list of Achievement objects, each with the fields above.
     */
    val root: List<CompiledSelection> = listOf(obj("achievements", "Achievement", achievement, isList = true))
}
