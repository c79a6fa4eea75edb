package app.graphql

import com.apollographql.apollo3.api.Mutation

/** What [MarkAchievementsAsReadMutation] answers. */
data class MarkAchievementsAsReadData(
    val markAchievementsAsRead: AchievementsData.Update,
) : Mutation.Data
