package com.netflix.games.progression.achievements.uiInfra.api.models

/** How many of the game's achievements the player has unlocked. */
data class AchievementCount(val unlocked: Int, val total: Int)
