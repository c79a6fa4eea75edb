package apollo.payload

/** An unlocked achievement the player has seen, by its name. */
data class AchievementReadInput(
    val achievementName: String,
)
