package apollo.payload

/** An achievement to unlock, by its name. */
data class AchievementInput(
    val achievementName: String,
)
