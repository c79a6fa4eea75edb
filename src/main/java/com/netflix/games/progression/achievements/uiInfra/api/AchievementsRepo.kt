/*
 * A fun interface, so a lambda that returns the flow can serve as a repo.
 */
package com.netflix.games.progression.achievements.uiInfra.api

import com.netflix.games.progression.achievements.uiInfra.api.models.AchievementCount
import kotlinx.coroutines.flow.Flow

/** The player's achievements as the menu counts them. */
fun interface AchievementsRepo {
    fun achievementCountFlow(): Flow<AchievementCount>
}
