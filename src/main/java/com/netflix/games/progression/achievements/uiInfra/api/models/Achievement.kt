package com.netflix.games.progression.achievements.uiInfra.api.models

/** An achievement of the game as the achievements panel shows it. */
data class Achievement(
    val id: String,
    val title: String,
    val description: String,
    val imageUrl: String?,
    val status: AchievementStatus,
)
