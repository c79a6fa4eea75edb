/*
 * Defines the single callback through which discovery menu actions are reported. Each action is
 * one case of the sealed Event type, so a when over it can be exhaustive.
 */
package com.netflix.mediaclient.ui.menu.discoverylanding

import android.content.Context
import com.netflix.depp.impl.pinot.model.ServerElementEntityData
import com.netflix.depp.impl.pinot.model.ServerElementPageData
import com.netflix.depp.impl.pinot.model.ServerElementSectionData

/**
 * As a fun interface, a handler can be passed as a lambda.
 */
fun interface DiscoveryMenuFragmentEventHandler {
    fun handleEvent(event: Event)

    sealed interface Event {
        object OpenProfileSelector : Event

        object OpenAccountSetting : Event

        object OpenAchievements : Event

        data class OpenContinueToPlay(val expanded: Boolean) : Event

        object OpenHelp : Event

        object OpenCommunityGuidelines : Event

        object OpenGameHandle : Event

        object OpenSignOut : Event

        object OpenContinueToPlayImpression : Event

        data class FetchMoreSection(val data: ServerElementPageData.PageData) : Event

        data class FetchMoreGamesForSection(val data: ServerElementSectionData) : Event

        // The event holds a Context, so any code that keeps this event also keeps that Context
        // reachable.
        data class EntityClicked(val game: ServerElementEntityData, val context: Context) : Event

        data class EntityImpression(val game: ServerElementEntityData) : Event
    }
}
