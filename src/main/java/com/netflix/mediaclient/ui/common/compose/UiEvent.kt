/*
 * Screens send UiEvents to a UiEventHandler. BaseUiEvent holds the events every screen shares, and
 * screens may add their own by implementing UiEvent.
 */
package com.netflix.mediaclient.ui.common.compose

/** An event a Compose screen sends to the one that handles it. */
interface UiEvent

/** Events every screen may send. */
sealed class BaseUiEvent : UiEvent {
    object BackToGame : BaseUiEvent()
    object NavigationBack : BaseUiEvent()
}

fun interface UiEventHandler {
    fun onUiEvent(uiEvent: UiEvent)
}
