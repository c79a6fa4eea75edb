/*
 * Loads the game's achievements through the VolleyAgent's GraphQL repository, turns them into the
 * UI's Achievement models, and publishes one state as four live streams: all, unlocked, locked,
 * and the unlocked-of-total count. Loading and Loaded events bracket each fetch. The offline flag
 * lives in the same state, and coming back online refetches only when no fetch has succeeded yet.
 */
package com.netflix.mediaclient.ui.achievements

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.flow.Dependencies
import app.graphql.AchievementsData
import app.graphql.AchievementsQuery
import app.volley.VolleyAgent
import com.netflix.games.progression.achievements.uiInfra.api.models.Achievement
import com.netflix.games.progression.achievements.uiInfra.api.models.AchievementCount
import com.netflix.games.progression.achievements.uiInfra.api.models.AchievementStatus
import com.netflix.mediaclient.Log
import kotlinx.coroutines.launch
import java.util.Date

/** The achievements of the game for the current player, fetched from the server; offline they stay as last fetched. */
class AchievementsViewModel(private val dependencies: Dependencies) : ViewModel() {
    enum class Event { Loading, Loaded }

    private val navigateToData = MutableLiveData<Event>()
    private val achievementCountData = MutableLiveData<AchievementCount>()
    private val allAchievementsData = MutableLiveData<AchievementsState>()
    private val unlockedAchievementsData = MutableLiveData<AchievementsState>()
    private val lockedAchievementsData = MutableLiveData<AchievementsState>()

    val navigateTo: LiveData<Event> = navigateToData
    val achievementCount: LiveData<AchievementCount> = achievementCountData
    val allAchievements: LiveData<AchievementsState> = allAchievementsData
    val unlockedAchievements: LiveData<AchievementsState> = unlockedAchievementsData
    val lockedAchievements: LiveData<AchievementsState> = lockedAchievementsData

    private var state = AchievementsState()
    /**
     * Set only by a fetch that returned data; it stops reconnects from fetching again.
     */
    private var loaded = false

    fun fetchAchievements() {
        // LiveData's value is set on the calling thread, so fetchAchievements must be called on
        // the main thread.
        navigateToData.value = Event.Loading
        viewModelScope.launch {
            // A missing agent gives no answer, which is handled like a failed fetch rather than a
            // crash.
            val volley = dependencies.map(VolleyAgent::class.java) as VolleyAgent?
            val answer = try {
                // Any exception is logged and treated as no answer, so the earlier state stays.
                volley?.getGraphQLRepository()?.execute(AchievementsQuery())?.data
            } catch (e: Exception) {
                Log.warn(TAG, "achievements not fetched: $e")
                null
            }
            // A null answer keeps the old list and leaves loaded as it was, so a later reconnect
            // may retry.
            if (answer != null) {
                loaded = true
                // Unlocked ones first: the list shows them as two sublists.
                publish(state.copy(achievements = answer.achievements.map { it.toAchievement() }.sortedBy { it.status is AchievementStatus.Locked }))
            }
            // Loaded is sent after failures too, so the UI leaves its loading view either way.
            navigateToData.value = Event.Loaded
        }
    }

    fun handleNetworkChange(offline: Boolean) {
        val wasOffline = state.offline
        publish(state.copy(offline = offline))
        // A refetch happens only on an offline-to-online change with nothing loaded: offline true
        // then false, with loaded false, fetches; false then false does not.
        if (wasOffline && !offline && !loaded) {
            fetchAchievements()
        }
    }

    private fun publish(newState: AchievementsState) {
        // Every update replaces the whole state and republishes all four streams, so they always
        // agree.
        state = newState
        allAchievementsData.value = newState
        unlockedAchievementsData.value = newState.copy(achievements = newState.achievements.filter { it.status is AchievementStatus.Unlocked })
        lockedAchievementsData.value = newState.copy(achievements = newState.achievements.filter { it.status is AchievementStatus.Locked })
        // For example, 3 unlocked achievements out of 10 gives AchievementCount(3, 10).
        achievementCountData.value = AchievementCount(newState.achievements.count { it.status is AchievementStatus.Unlocked }, newState.achievements.size)
    }

    // The server's answer names each achievement, says whether it is unlocked (and when) or hidden; it has no text or image.
    private fun AchievementsData.Achievement.toAchievement() = Achievement(
        id = achievementName,
        title = achievementName,
        description = "",
        imageUrl = null,
        status = if (isUnlocked) AchievementStatus.Unlocked(unlockedAt?.let(::Date)) else AchievementStatus.Locked(isHidden),
    )

    private companion object {
        const val TAG = "AchievementsViewModel"
    }
}
