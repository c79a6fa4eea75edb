/*
 * Builds the composables of the discovery menu. DiscoveryPage draws the background, the offline
 * bar and a vertically scrolling column. CurrentGameHeader, ProfileRow, PageSections and MenuItems
 * fill that column, and every tap or impression becomes an Event on
 * DiscoveryMenuFragmentEventHandler. The social items go to the menu view model's uiEventHandler
 * instead. observeAsState bridges LiveData into composition, and the private name and artwork
 * helpers read the same fields from each kind of server entity.
 */
package com.netflix.mediaclient.ui.menu.discoverylanding.compose.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.netflix.depp.impl.pinot.model.ServerElementEntityData
import com.netflix.depp.impl.pinot.model.ServerElementSectionData
import com.netflix.games.progression.achievements.uiInfra.api.models.AchievementCount
import com.netflix.games.social.label
import com.netflix.hawkins.consumer.tokens.Token
import com.netflix.mediaclient.servicemgr.interface_.user.UserProfile
import com.netflix.mediaclient.ui.gdp.compose.components.GameImage
import com.netflix.mediaclient.ui.menu.MenuSettingsViewModel
import com.netflix.mediaclient.ui.menu.discoverylanding.CurrentGame
import com.netflix.mediaclient.ui.menu.discoverylanding.DiscoveryMenuFragmentEventHandler
import com.netflix.mediaclient.ui.menu.discoverylanding.DiscoveryMenuFragmentEventHandler.Event
import com.netflix.mediaclient.ui.menu.discoverylanding.DiscoveryViewState
import com.netflix.mediaclient.ui.menu.discoverylanding.LoadingState
import com.netflix.mediaclient.ui.menu.menu2.MenuUiEvent
import com.netflix.nfgsdk.R
import i2.toComposeColor
import kotlinx.coroutines.flow.StateFlow

/** The latest value of live data, for a composable. */
@Composable
fun <T> LiveData<T>.observeAsState(): State<T?> {
    // Keyed on the LiveData, so a different source gets fresh state seeded with its current value.
    // That value is null until the LiveData has been set.
    val state = remember(this) { mutableStateOf(value) }
    // observeForever is not tied to a lifecycle, so the observer must be removed on dispose.
    // Without this it would outlive the composable and keep writing to a state no one reads.
    DisposableEffect(this) {
        val observer = Observer<T> { state.value = it }
        observeForever(observer)
        onDispose { removeObserver(observer) }
    }
    return state
}

/** The current game with its continue button: its title and the button the server's section gives (or the screen's). */
@Composable
fun CurrentGameHeader(currentGame: CurrentGame, continueTextResId: Int, subTitleTextResId: Int?, eventHandler: DiscoveryMenuFragmentEventHandler) {
    // Keyed on Unit, so the impression is sent once each time the header enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { eventHandler.handleEvent(Event.OpenContinueToPlayImpression) }
    Column(Modifier.padding(16.dp)) {
        // The subtitle shows only when an id is given; the landscape home passes null.
        subTitleTextResId?.let { Text(stringResource(it), color = Color.LightGray, fontSize = 12.sp) }
        Text(currentGame.title, color = Color.White, fontSize = 22.sp)
        // There is one button per entry, and every button sends the same event with expanded true,
        // whichever one is tapped.
        currentGame.buttons.forEach { button ->
            Button(onClick = { eventHandler.handleEvent(Event.OpenContinueToPlay(expanded = true)) }) {
                // A null label falls back to the screen's continue text. That is what the default
                // list's single ButtonModel(null) shows.
                Text(button.label ?: stringResource(continueTextResId))
            }
        }
    }
}

/** The current profile: its name opens the profile selector, its handle the handle page. */
@Composable
fun ProfileRow(profile: UserProfile?, eventHandler: DiscoveryMenuFragmentEventHandler) {
    // Without a profile nothing is drawn, not even an empty row.
    if (profile == null) return
    Row(Modifier.padding(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(profile.profileName, color = Color.White, modifier = Modifier.clickable { eventHandler.handleEvent(Event.OpenProfileSelector) })
        // Without a handle the row offers the create-handle text instead. Both cases open the same
        // handle event.
        Text(profile.fullHandle ?: stringResource(R.string.discovery_menu_create_handle), color = Color.LightGray,
            modifier = Modifier.clickable { eventHandler.handleEvent(Event.OpenGameHandle) })
    }
}

/** The sections of the server's menu page after the current game: each a title over its games, each game its artwork over its name. */
@Composable
fun PageSections(viewState: DiscoveryViewState, eventHandler: DiscoveryMenuFragmentEventHandler) {
    val context = LocalContext.current
    // The error message shows only when loading failed and nothing was loaded before. A failed
    // refresh over earlier data keeps the old sections and shows no message.
    if (viewState.pageLoadingState == LoadingState.ERROR && viewState.data == null) {
        Text(stringResource(R.string.error_no_network_message), color = Color.White, modifier = Modifier.padding(16.dp))
    }
    // Null data draws no sections. return@forEach skips single-item sections and moves on to the
    // next one.
    viewState.data?.sections.orEmpty().forEach { section ->
        val (title, entities) = when (section) {
            is ServerElementSectionData.AllGenres -> section.title to section.entities
            is ServerElementSectionData.MyGames -> section.title to section.entities
            is ServerElementSectionData.NetflixOriginalsAndExclusives -> section.title to section.entities
            is ServerElementSectionData.SingleItemSectionData -> return@forEach
        }
        // A null title still draws an empty Text, so the section keeps its top padding.
        Text(title.orEmpty(), color = Color.White, fontSize = 18.sp, modifier = Modifier.padding(start = 16.dp, top = 16.dp))
        // Each section row keeps its own horizontal scroll position, remembered at that row's
        // place in the composition.
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            entities.forEach { entity ->
                LaunchedEffect(entity) { eventHandler.handleEvent(Event.EntityImpression(entity)) }
                // The composition's Context is captured here and passed with the click, for
                // handlers that need to start something.
                Column(Modifier.background(Color(0xFF2F2F2F)).clickable { eventHandler.handleEvent(Event.EntityClicked(entity, context)) }) {
                    // Every card's artwork is drawn at 171 by 96 dp.
                    GameImage(entity.artwork(), Modifier.size(171.dp, 96.dp))
                    Text(entity.name(), color = Color.White, modifier = Modifier.padding(12.dp))
                }
            }
        }
    }
}

/**
 * Each entity kind keeps the game name at a different path. Any missing link gives an empty name
 * instead of null.
 */
private fun ServerElementEntityData.name(): String = when (this) {
    is ServerElementEntityData.GameEntityData -> item.gameSection?.node?.gameFields?.game?.gameName
    is ServerElementEntityData.CuratedEntityData -> item.gameSection?.node?.gameFields?.game?.gameName
    is ServerElementEntityData.ServerElementCarouselItemData -> item.appIcon?.game?.gameCard?.gameName
}.orEmpty()

/**
 * Gives null when any link is missing, and GameImage receives that null.
 */
private fun ServerElementEntityData.artwork(): String? = when (this) {
    is ServerElementEntityData.GameEntityData -> item.gameSection?.node?.gameFields?.game?.artwork
    is ServerElementEntityData.CuratedEntityData -> item.gameSection?.node?.gameFields?.game?.artwork
    is ServerElementEntityData.ServerElementCarouselItemData -> item.appIcon?.game?.artwork
}?.image?.url

/**
 * The menu's own items: achievements (with the count), friends (with the friends and invitations counts), blocked players,
 * online visibility (with the setting, when known), account, help, guidelines, sign out. The social items send their events
 * through the menu's view model.
 */
@Composable
fun MenuItems(achievementCount: AchievementCount?, menuSettingsViewModel: MenuSettingsViewModel, eventHandler: DiscoveryMenuFragmentEventHandler) {
    // The social items go to the view model's handler; the other items go to the fragment's event
    // handler.
    val social = menuSettingsViewModel.uiEventHandler
    // collectAsState recomposes the menu whenever a count or the setting changes.
    val friends by menuSettingsViewModel.availableFriendsCount.collectAsState()
    val invitations by menuSettingsViewModel.invitesCount.collectAsState()
    val visibility by menuSettingsViewModel.onlineVisibilitySettingState.collectAsState()
    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // The count is appended after the label. For example, 3 unlocked of 10 gives the label
        // followed by " 3/10", and a null count gives the label alone.
        val achievements = stringResource(R.string.discovery_menu_achievements) +
            (achievementCount?.let { " ${it.unlocked}/${it.total}" } ?: "")
        MenuItem(achievements) { eventHandler.handleEvent(Event.OpenAchievements) }
        // The friends label is a format string filled with the available friends count and then
        // the invitations count.
        MenuItem(stringResource(R.string.discovery_menu_friends, friends, invitations)) { social.onUiEvent(MenuUiEvent.MenuItemFriendsClicked) }
        MenuItem(stringResource(R.string.discovery_menu_blocked)) { social.onUiEvent(MenuUiEvent.OpenBlockedPlayers) }
        // A null setting shows the label alone; otherwise its label() follows a middle dot.
        MenuItem(stringResource(R.string.discovery_menu_visibility) + (visibility?.let { " · " + it.label() } ?: "")) {
            social.onUiEvent(MenuUiEvent.OpenOnlineVisibility)
        }
        MenuItem(stringResource(R.string.discovery_menu_account)) { eventHandler.handleEvent(Event.OpenAccountSetting) }
        MenuItem(stringResource(R.string.discovery_menu_help)) { eventHandler.handleEvent(Event.OpenHelp) }
        MenuItem(stringResource(R.string.discovery_menu_guidelines)) { eventHandler.handleEvent(Event.OpenCommunityGuidelines) }
        MenuItem(stringResource(R.string.discovery_menu_sign_out)) { eventHandler.handleEvent(Event.OpenSignOut) }
    }
}

/**
 * Every menu row is plain white 16 sp text, clickable across its whole width.
 */
@Composable
private fun MenuItem(text: String, onClick: () -> Unit) =
    Text(text, color = Color.White, fontSize = 16.sp, modifier = Modifier.clickable(onClick = onClick))

/** The whole discovery page: the offline bar, then what [content] lays out, over the page background. */
@Composable
fun DiscoveryPage(
    internetStateFlow: StateFlow<InternetState>?,
    connectionBarEnabled: Boolean,
    topGradientColors: List<Color>?,
    content: @Composable () -> Unit,
) {
    // A null flow counts as ONLINE, so that page never shows the offline bar.
    val internetState = internetStateFlow?.collectAsState()?.value ?: InternetState.ONLINE
    // A gradient is used when colors are given; otherwise the page uses the token background
    // color.
    val background = topGradientColors?.let { Modifier.background(Brush.verticalGradient(it)) }
        ?: Modifier.background(Token.Color.pageBackground.toComposeColor)
    // The whole page scrolls as one column, so the sections and menu items move together. Only the
    // game rows scroll sideways.
    Column(Modifier.fillMaxSize().then(background).verticalScroll(rememberScrollState())) {
        // The bar shows only when the caller enables it and the state is OFFLINE.
        if (connectionBarEnabled && internetState == InternetState.OFFLINE) {
            Text(stringResource(R.string.error_no_network_title), color = Color.Black,
                modifier = Modifier.background(Color(0xFFFFC107)).padding(8.dp))
        }
        content()
    }
}
