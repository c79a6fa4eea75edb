/*
 * Lists every action the menu can raise as singleton objects of one sealed UiEvent type, so a
 * handler can match them with an exhaustive when and compare them by identity.
 */
package com.netflix.mediaclient.ui.menu.menu2

import com.netflix.mediaclient.ui.common.compose.UiEvent

/** The menu's items. */
sealed class MenuUiEvent : UiEvent {
    object OpenProfileSelector : MenuUiEvent()
    object OpenGameHandle : MenuUiEvent()
    object OpenAccountSettings : MenuUiEvent()
    object OpenOnlineVisibility : MenuUiEvent()
    object MenuItemFriendsClicked : MenuUiEvent()
    object MenuItemAchievementsClicked : MenuUiEvent()
    object OpenBlockedPlayers : MenuUiEvent()
    object OpenCommunityGuidelines : MenuUiEvent()
    object OpenHelp : MenuUiEvent()
    object SignOut : MenuUiEvent()
}
