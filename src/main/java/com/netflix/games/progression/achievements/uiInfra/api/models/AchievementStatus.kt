/*
 * Sealed with two data classes, so a when over a status needs no else branch.
 */
package com.netflix.games.progression.achievements.uiInfra.api.models

import java.util.Date

/** Whether the player has an achievement: locked (maybe hidden until unlocked) or unlocked (on a date, when known). */
sealed class AchievementStatus {
    data class Locked(val isHidden: Boolean) : AchievementStatus()

    data class Unlocked(val date: Date?) : AchievementStatus()
}
