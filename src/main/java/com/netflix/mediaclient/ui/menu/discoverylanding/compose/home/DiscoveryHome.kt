/*
 * Lays out the discovery home in two shapes from the same flows and composables. The landscape
 * shape puts the current game, profile and menu items in a left column beside the server sections.
 * The portrait shape stacks them with the sections between the profile and the menu items. Both
 * wrap their content in DiscoveryPage, which adds the offline bar and scrolling, and collect each
 * flow where it is drawn so only the part that changed recomposes.
 */
package com.netflix.mediaclient.ui.menu.discoverylanding.compose.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.LiveData
import com.netflix.games.progression.achievements.uiInfra.api.models.AchievementCount
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.menu.MenuAboutGame
import com.netflix.mediaclient.ui.menu.MenuSettingsViewModel
import com.netflix.mediaclient.ui.menu.discoverylanding.CurrentGame
import com.netflix.mediaclient.ui.menu.discoverylanding.DiscoveryMenuFragmentEventHandler
import com.netflix.mediaclient.ui.menu.discoverylanding.DiscoveryViewState
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.CurrentGameHeader
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.DiscoveryPage
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.InternetState
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.MenuItems
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.PageSections
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.ProfileRow
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.observeAsState
import kotlinx.coroutines.flow.StateFlow

/** The discovery home, wide: the current game, profile and menu items beside the server's menu page. */
@Composable
fun DiscoveryHomeLandscape(
    internetStateFlow: StateFlow<InternetState>,
    discoveryViewState: StateFlow<DiscoveryViewState>,
    currentGameFlow: StateFlow<CurrentGame>,
    gamesLogoStateFlow: StateFlow<String>,
    continueTextResId: Int,
    connectionBarEnabled: Boolean,
    currentProfileStateFlow: StateFlow<UserProfile?>,
    achievementCount: LiveData<AchievementCount>,
    aboutGame: LiveData<MenuAboutGame>,
    eventHandler: DiscoveryMenuFragmentEventHandler,
    menuSettingsViewModel: MenuSettingsViewModel,
) {
    // Passes no gradient, so the landscape page always uses the token background.
    DiscoveryPage(internetStateFlow, connectionBarEnabled, null) {
        Row(Modifier.fillMaxWidth()) {
            // The weights split the width one to two. For example, 900 dp gives 300 dp to this
            // column and 600 dp to the sections.
            Column(Modifier.weight(1f)) {
                // A null subtitle id leaves the header without a subtitle in landscape.
                CurrentGameHeader(currentGameFlow.collectAsState().value, continueTextResId, null, eventHandler)
                ProfileRow(currentProfileStateFlow.collectAsState().value, eventHandler)
                // The count is null until the LiveData has a value, so the achievements item first
                // shows without a count.
                MenuItems(achievementCount.observeAsState().value, menuSettingsViewModel, eventHandler)
            }
            Column(Modifier.weight(2f)) {
                // The sections stand in their own wider column, scrolling down together with the
                // left column inside the page's single vertical scroll.
                PageSections(discoveryViewState.collectAsState().value, eventHandler)
            }
        }
    }
}

/** The discovery home, tall: the current game over the profile, the server's menu page, then the menu items. */
@Composable
fun DiscoveryHomePortrait(
    internetStateFlow: StateFlow<InternetState>,
    discoveryViewState: StateFlow<DiscoveryViewState>,
    currentGameFlow: StateFlow<CurrentGame>,
    gamesLogoStateFlow: StateFlow<String>,
    continueTextResId: Int,
    subTitleTextResId: Int,
    connectionBarEnabled: Boolean,
    achievementCount: LiveData<AchievementCount>,
    currentProfileStateFlow: StateFlow<UserProfile?>,
    eventHandler: DiscoveryMenuFragmentEventHandler,
    aboutGame: LiveData<MenuAboutGame>,
    menuSettingsViewModel: MenuSettingsViewModel,
    topGradientColors: List<Color>? = null,
) {
    // The gradient defaults to null, which falls back to the token background unless the caller
    // gives colors.
    DiscoveryPage(internetStateFlow, connectionBarEnabled, topGradientColors) {
        // Unlike landscape, portrait passes its subtitle id, so the header shows a subtitle line.
        CurrentGameHeader(currentGameFlow.collectAsState().value, continueTextResId, subTitleTextResId, eventHandler)
        ProfileRow(currentProfileStateFlow.collectAsState().value, eventHandler)
        // In portrait the server sections come before the menu items, so the items are reached by
        // scrolling past every section.
        PageSections(discoveryViewState.collectAsState().value, eventHandler)
        // The same menu as in landscape: it shows the achievement count once the LiveData has a
        // value.
        MenuItems(achievementCount.observeAsState().value, menuSettingsViewModel, eventHandler)
    }
}
