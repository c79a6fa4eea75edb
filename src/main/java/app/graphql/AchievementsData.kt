/*
 * Data classes for an achievements query and for the answer of a mutation that changes
 * achievements.
 */
package app.graphql

import com.apollographql.apollo3.api.Query

/**
 * The game's achievements for the current player: which are unlocked (and when, in epoch milliseconds), which of those
 * the player has seen, and which stay hidden until unlocked.
 */
data class AchievementsData(
    val achievements: List<Achievement>,
) : Query.Data {
    /**
     * isHidden defaults to false and unlockedAt to null. An entry built without them is visible
     * and has no unlock time.
     */
    data class Achievement(
        val achievementName: String,
        val isUnlocked: Boolean,
        val isRead: Boolean,
        val isHidden: Boolean = false,
        val unlockedAt: Long? = null,
    )

    /** The answer of a mutation that changes achievements: the achievements as they now stand, or errors. */
    data class Update(
        val __typename: String,
        val errors: List<Error>?,
        val achievements: List<Achievement>,
    )

    /**
     * An error carries only its message.
     */
    data class Error(
        val message: String,
    )
}
