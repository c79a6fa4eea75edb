/*
 * Lays out the screen shown before play, in two orientations, inside DiscoveryPage: the current
 * profile row and the menu page sections. Each function reads its two StateFlows with
 * collectAsState, so a new profile or a new view state recomposes the screen. Every tap in either
 * part goes to the same event handler. The caller picks the landscape or the portrait function,
 * and neither holds any state of its own.
 */
package com.netflix.mediaclient.ui.menu.discoverylanding.compose.profilegate

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.lifecycle.LiveData
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.menu.MenuAboutGame
import com.netflix.mediaclient.ui.menu.discoverylanding.DiscoveryMenuFragmentEventHandler
import com.netflix.mediaclient.ui.menu.discoverylanding.DiscoveryViewState
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.DiscoveryPage
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.PageSections
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.ProfileRow
import kotlinx.coroutines.flow.StateFlow

/** Before play, wide: the profile (to pick another) beside the server's menu page. */
@Composable
fun DiscoveryProfileGateLandscape(
    discoveryViewState: StateFlow<DiscoveryViewState>,
    currentProfileStateFlow: StateFlow<UserProfile?>,
    eventHandler: DiscoveryMenuFragmentEventHandler,
) {
    DiscoveryPage(null, false, null) {
        // The weights split the width one to two. On a 900 px wide row the profile column gets 300
        // px and the sections get 600 px.
        Row(Modifier.fillMaxWidth()) {
            Column(Modifier.weight(1f)) { ProfileRow(currentProfileStateFlow.collectAsState().value, eventHandler) }
            Column(Modifier.weight(2f)) { PageSections(discoveryViewState.collectAsState().value, eventHandler) }
        }
    }
}

/** Before play, tall: the profile (to pick another) over the server's menu page. */
@Composable
fun DiscoveryProfileGatePortrait(
    discoveryViewState: StateFlow<DiscoveryViewState>,
    currentProfileStateFlow: StateFlow<UserProfile?>,
    aboutGame: LiveData<MenuAboutGame>,
    eventHandler: DiscoveryMenuFragmentEventHandler,
) {
    DiscoveryPage(null, false, null) {
        // Portrait stacks the profile row above the sections, in this order, inside
        // DiscoveryPage's content.
        ProfileRow(currentProfileStateFlow.collectAsState().value, eventHandler)
        PageSections(discoveryViewState.collectAsState().value, eventHandler)
    }
}
