/*
 * Builds an AchievementsRepo whose flow has the platform's Volley agent run AchievementsQuery. The
 * flow emits one count of unlocked achievements against the total.
 */
package app.flow

import app.graphql.AchievementsQuery
import app.volley.VolleyAgent
import com.netflix.games.progression.achievements.uiInfra.api.AchievementsRepo
import com.netflix.games.progression.achievements.uiInfra.api.models.AchievementCount
import com.netflix.mediaclient.service.NetflixPlatformProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** The menu's achievement count, from the server's achievements of the current player. */
fun provideAchievementsRepository(): AchievementsRepo = AchievementsRepo {
    flow {
        // Any missing link gives null: no platform, no agent, no repository or no data. The flow
        // then completes without emitting.
        val volley = NetflixPlatformProvider.netflixPlatform?.agentManager?.getAgent(VolleyAgent::class.java) as VolleyAgent?
        val achievements = volley?.getGraphQLRepository()?.execute(AchievementsQuery())?.data?.achievements
        // Example: three achievements with two unlocked emit AchievementCount(2, 3).
        if (achievements != null) emit(AchievementCount(achievements.count { it.isUnlocked }, achievements.size))
    }
}
