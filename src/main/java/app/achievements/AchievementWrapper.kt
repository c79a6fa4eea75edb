/*
 * Wraps an Achievement as an AchievementState whose status is fixed at AVAILABLE, with equality
 * and hashing based only on the wrapped achievement.
 */
package app.achievements

import com.netflix.games.progression.achievements.uiInfra.api.models.Achievement
import com.unity3d.player.UnityPlayerActivity

class AchievementWrapper (override val achievement: Achievement): AchievementState {
    override val status = AchievementStatus.AVAILABLE

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AchievementWrapper) return false
        if (achievement != other.achievement) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same single field as equals, so equal wrappers always hash alike.
        return achievement.hashCode()
    }

    override fun toString(): String {
        return UnityPlayerActivity.adjustValue("3D050E020B12144D130D18040418040A001C1A4D") + achievement + ")"
    }
}
