package app.graphql

import com.apollographql.apollo3.api.Mutation

/** What [UnlockAchievementsMutation] answers. */
data class UnlockAchievementsData(
    val unlockAchievements: AchievementsData.Update,
) : Mutation.Data
