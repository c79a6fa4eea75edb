/*
 * Couples an achievement with its status, so both are read from one object.
 */
package app.achievements

import com.netflix.games.progression.achievements.uiInfra.api.models.Achievement

/** An achievement with the state it is offered in. */
interface AchievementState {
    val achievement: Achievement
    val status: AchievementStatus
}
