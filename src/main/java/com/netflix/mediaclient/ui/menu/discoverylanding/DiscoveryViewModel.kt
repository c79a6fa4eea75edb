/*
 * Runs a games discovery landing screen. It loads a page of sections from the repository and
 * publishes it with a loading state, adds more sections and more games to a carousel, and handles
 * impressions, clicks and network changes. Three pairs of flows hold the state: the page data with
 * its loading state, online or offline status, and the current game with a logo URL. The last two
 * start from values saved in shared preferences before any network result arrives. fetchGamePage
 * replaces the whole view state, while fetchMoreSection and fetchMoreGamesForSection merge their
 * results into whatever data is already held.
 */
package com.netflix.mediaclient.ui.menu.discoverylanding

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppContextProvider
import com.apollographql.apollo3.exception.ApolloException
import com.netflix.cl.Logger
import com.netflix.cl.model.AppView
import com.netflix.cl.model.TrackingInfo
import com.netflix.cl.model.event.discrete.Presented
import com.netflix.depp.impl.pinot.model.ServerElementEntityData
import com.netflix.depp.impl.pinot.model.ServerElementEntityData.CuratedEntityData
import com.netflix.depp.impl.pinot.model.ServerElementEntityData.GameEntityData
import com.netflix.depp.impl.pinot.model.ServerElementEntityData.ServerElementCarouselItemData
import com.netflix.depp.impl.pinot.model.ServerElementPageData.PageData
import com.netflix.depp.impl.pinot.model.ServerElementSectionData
import com.netflix.depp.impl.pinot.model.ServerElementSectionData.AllGenres
import com.netflix.depp.impl.pinot.model.ServerElementSectionData.MyGames
import com.netflix.depp.impl.pinot.model.ServerElementSectionData.NetflixOriginalsAndExclusives
import com.netflix.depp.impl.pinot.model.ServerElementSectionData.SingleItemSectionData
import com.netflix.games.discovery.cl.DiscoveryCl
import com.netflix.games.discovery.models.GameTrackingInfo
import com.netflix.games.discovery.uiInfra.api.DiscoveryRepo
import com.netflix.mediaclient.Log
import com.netflix.mediaclient.ui.menu.MenuSettingType
import com.netflix.mediaclient.ui.menu.discoverylanding.compose.common.InternetState
import com.netflix.mediaclient.util.NetworkUtils
import com.netflix.mediaclient.util.SharedPrefsUtils
import com.netflix.mediaclient.util.DiscoveryEntityNavigator
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.logging.TaggedLogger
import sections.ServerElementCarouselSectionData
import tracking.TrackingInfoUtils

/**
 * menuSettingType.path selects which page the repository queries. dataProcessingDispatcher runs
 * only the tracking-log coroutines, so they stay off the caller's thread; by default it is
 * Dispatchers.Default.
 */
class DiscoveryViewModel(private val discoveryRepo: DiscoveryRepo, private val discoveryCl: DiscoveryCl, private val menuSettingType: MenuSettingType, private val dataProcessingDispatcher: CoroutineDispatcher = Dispatchers.Default) : ViewModel() {

    companion object : TaggedLogger(dzt(""))

    /**
     * Only this class writes to the mutable flow, and callers observe the read-only view below. It
     * starts as a default DiscoveryViewState, which onNetworkChange treats as a trigger for the
     * first load when its state is INITIAL.
     */
    private val viewStateFlow: MutableStateFlow<DiscoveryViewState> = MutableStateFlow(DiscoveryViewState())
    val discoveryViewState: StateFlow<DiscoveryViewState> = viewStateFlow.asStateFlow()

    /**
     * Stays ONLINE until onNetworkChange reports otherwise.
     */
    private val internetStateFlow: MutableStateFlow<InternetState> = MutableStateFlow(InternetState.ONLINE)
    val internetState: StateFlow<InternetState> = internetStateFlow.asStateFlow()

    /**
     * Declared without a value and assigned in the init block below, because the starting value
     * comes from shared preferences.
     */
    private val currentGameFlow: MutableStateFlow<CurrentGame>
    val currentGameState: StateFlow<CurrentGame>
    private val gamesLogoFlow: MutableStateFlow<String>
    val gamesLogoState: StateFlow<String>

    init {
        /**
         * Uses the title stored by processPageData on an earlier load. With nothing stored, the
         * empty default leaves the title empty until a page with a leading single-item section
         * arrives.
         */
        currentGameFlow = MutableStateFlow(CurrentGame(title = SharedPrefsUtils.getStringPref(AppContextProvider.appContext(), dzt(""), "")))
        currentGameState = currentGameFlow
            .asStateFlow()

        /**
         * Holds the logo URL saved by an earlier successful fetchGamePage, or the empty default.
         */
        gamesLogoFlow = MutableStateFlow(SharedPrefsUtils.getStringPref(AppContextProvider.appContext(), dzt(""), ""))
        gamesLogoState = gamesLogoFlow
            .asStateFlow()
    }

    /**
     * Logs the request and publishes LOADING, then fetches in viewModelScope. Every outcome
     * replaces the view state instead of merging into it.
     */
    fun fetchGamePage() {
        discoveryCl.logPageRequest()
        // Creates a new state, so any earlier page data is dropped while loading. A failure that
        // follows therefore leaves data null.
        viewStateFlow.update { return@update DiscoveryViewState(pageLoadingState = LoadingState.LOADING) }
        viewModelScope.launch {
            runCatching {
                discoveryRepo.getGamePage(menuSettingType.path)
            }.onFailure {
                // Any thrown failure ends in ERROR with no data, which is exactly the condition
                // onNetworkChange retries on.
                discoveryCl.logError(dzt("") + it)
                viewStateFlow.update {
                    DiscoveryViewState(pageLoadingState = LoadingState.ERROR)
                }
            }.onSuccess { response ->
                val pageData = response.pageResult?.page?.let { PageData(it) }
                // A call that succeeds but returns no page is treated as an error too.
                if (pageData == null) {
                    discoveryCl.logError(dzt(""))
                    viewStateFlow.update {
                        DiscoveryViewState(pageLoadingState = LoadingState.ERROR)
                    }
                } else {
                    // processPageData runs before the state is published, so currentGameFlow
                    // already holds the new game when observers see the new page.
                    viewStateFlow.update { DiscoveryViewState(data = processPageData(pageData), pageLoadingState = LoadingState.IDLE) }
                }
                // Takes the URL of the first logo's image. A null at any step gives null.
                val fetchedLogoUrl: String? = response.logos?.let { logos ->
                    logos.firstOrNull()?.let { logo ->
                        logo.image?.let { image ->
                            image.url
                        }
                    }
                }
                // Only a non-blank URL is saved and emitted, so a missing logo keeps the cached
                // one. This step runs even when the page itself was missing.
                if (fetchedLogoUrl.isNullOrBlank().not()) {
                    fetchedLogoUrl?.let { logoUrl ->
                        SharedPrefsUtils.setStringPref(AppContextProvider.application, dzt(""), logoUrl)
                        gamesLogoFlow.update { logoUrl }
                    }
                }
            }
        }
    }

    /**
     * Stores the title of a leading single-item section and makes that section the current game.
     */
    private fun processPageData(pageData: PageData): PageData {
        // Only the first section is checked. If it is not a SingleItemSectionData, the chain
        // yields null, the current game is left untouched, and the page is still returned. For
        // example, with sections [SingleItem titled "A", Carousel], "A" is saved and currentGame
        // becomes CurrentGame("A", that section).
        return pageData.sections.firstOrNull()?.let { section ->
            if (section is SingleItemSectionData) {
                section
            } else {
                null
            }
        }?.let { sectionData ->
            sectionData.item.hub?.node?.hubFields?.title?.text?.let { hubTitle ->
                runCatching {
                    // A failed preference write is only logged. The title is still used for the
                    // current game.
                    SharedPrefsUtils.setStringPref(AppContextProvider.application, dzt(""), hubTitle)
                }.onFailure {
                    Log.error(logTag, dzt("") + it)
                }
                // If the hub has no title, hubTitle is null. The update below then keeps the old
                // title but still replaces topSection.
                hubTitle
            }.let { hubTitle ->
                currentGameFlow.update { oldCurrentGame ->
                    CurrentGame(
                        title = hubTitle ?: oldCurrentGame.title,
                        topSection = sectionData
                    )
                }
            }
        }.let {
            pageData // the page data itself is returned unchanged
        }
    }

    /**
     * Requests the sections that follow the given page, using its next cursor. A null cursor is
     * passed through as it is.
     */
    fun fetchMoreSection(page: PageData) {
        viewModelScope.launch {
            runCatching {
                val response = discoveryRepo.getMoreSections(
                    menuSettingType.path,
                    page.page.pageInfo?.next?.cursor
                )
                (response.pageResult?.page ?: throw ApolloException(dzt("")))
            }.onFailure {
                // On failure the existing data is kept and only the loading state is reset to
                // IDLE.
                discoveryCl.logError(dzt("") + it)
                viewStateFlow.update { oldState ->
                    oldState.copy(pageLoadingState = LoadingState.IDLE)
                }
            }.onSuccess { nextPage ->
                viewStateFlow.update { oldState ->
                    DiscoveryViewState(
                        data = PageData(nextPage, oldState.data),
                        pageLoadingState = LoadingState.IDLE
                    )
                }
            }
        }
    }

    /**
     * Works only on carousel sections. It fetches the next games for the section and replaces the
     * section at index section.position in the current data with a copy. For example, with
     * position 2 and a MyGames section at index 2, that section gets page nextPage and
     * nextPage.myGames's header title while keeping its entities, and every other index stays the
     * same.
     */
    fun fetchMoreGamesForSection(section: ServerElementSectionData) {
        if (section is ServerElementCarouselSectionData) {
            viewModelScope.launch {
                runCatching {
                    discoveryRepo.getMoreGamesForSection(
                        section.sectionId,
                        section.cursor
                    )
                }.onFailure {
                    discoveryCl.logError(dzt("") + it)
                    // On failure the sections are left unchanged.
                    viewStateFlow.update { oldState ->
                        oldState.copy(pageLoadingState = LoadingState.IDLE)
                    }
                }.onSuccess { nextPage ->
                    viewStateFlow.update { oldState ->
                        oldState.copy(
                            data = oldState.data?.let { oldData ->
                                val updatedSections = oldData.sections.mapIndexed { index: Int, item: ServerElementSectionData ->
                                    val carouselIndex: Int = section.position
                                    // Sections are matched by position, not identity, so this
                                    // relies on section.position matching the section's index in
                                    // the current list.
                                    if (index == carouselIndex) {
                                        if (item is NetflixOriginalsAndExclusives) {
                                            val entities = item.entities
                                            // If the header is missing, newTitle is null and it
                                            // replaces the old title.
                                            val newTitle = nextPage.netflixOriginalsAndExclusives?.node?.sectionFields?.header?.title
                                            item.copy(page = nextPage, title = newTitle, entities = entities)
                                        } else if (item is AllGenres) {
                                            val entities = item.entities
                                            val newTitle = nextPage.allGenres?.node?.sectionFields?.header?.title
                                            item.copy(page = nextPage, title = newTitle, entities = entities)
                                        } else if (item is MyGames) {
                                            val entities = item.entities
                                            val newTitle = nextPage.myGames?.node?.sectionFields?.header?.title
                                            item.copy(page = nextPage, title = newTitle, entities = entities)
                                        } else {
                                            item
                                        }
                                    } else {
                                        item
                                    }
                                }
                                PageData(oldData.page, updatedSections)
                            },
                            pageLoadingState = LoadingState.IDLE
                        )
                    }
                }
            }
        } else {
            DiscoveryViewState(pageLoadingState = LoadingState.IDLE)
        }
    }

    /**
     * Carousel items are logged through discoveryCl on the data-processing dispatcher. Game and
     * curated entities are logged on the calling thread as a Presented box-art event. Any other
     * type throws NoWhenBranchMatchedException.
     */
    fun onEntityImpression(entityData: ServerElementEntityData) {
        when (entityData) {
            is ServerElementCarouselItemData -> {
                viewModelScope.launch(dataProcessingDispatcher) {
                    entityData.trackingInfo?.let { trackingInfo ->
                        discoveryCl.logImpression(trackingInfo)
                    }
                }
            }
            else -> {
                val trackingInfo: TrackingInfo? = when (entityData) {
                    is GameEntityData -> entityData.trackingInfo
                    is CuratedEntityData -> entityData.trackingInfo
                    else -> throw NoWhenBranchMatchedException()
                }
                // Nothing is logged when the entity has no tracking info.
                trackingInfo?.let { Logger.INSTANCE.logEvent(Presented(AppView.boxArt, false, it)) }
            }
        }
    }

    /**
     * Carousel items are handed to onAppIconEntityClicked. Game and curated entities follow the
     * same steps, and any other type throws NoWhenBranchMatchedException.
     */
    fun onEntityClicked(data: ServerElementEntityData, context: Context) {
        if (data is ServerElementCarouselItemData) {
            onAppIconEntityClicked(data, context)
        } else if (data is GameEntityData) {
            // The metadata is read once, so the logged click and the navigation carry the same
            // value.
            val clMetaData = discoveryCl.clMetadata()
            data.trackingInfo?.let {
                Log.error(logTag, dzt(""))
                discoveryCl.logEntityClick(clMetaData, it)
            }
            // Navigation happens only when the game node is present. The click may already have
            // been logged.
            data.item.gameSection?.node?.gameFields?.game?.let { game ->
                DiscoveryEntityNavigator.openGameDetails(context, game.gameId, clMetaData, game.gameTrackingInfo)
            }
        } else if (data is CuratedEntityData) {
            val clMetaData = discoveryCl.clMetadata()
            data.trackingInfo?.let {
                Log.error(logTag, dzt(""))
                discoveryCl.logEntityClick(clMetaData, it)
            }
            data.item.gameSection?.node?.gameFields?.game?.let { game ->
                DiscoveryEntityNavigator.openGameDetails(context, game.gameId, clMetaData, game.gameTrackingInfo)
            }
        } else {
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * The icon's action type chooses both the tracking action and how the icon is opened. An
     * action or type of null falls into the else branches.
     */
    private fun onAppIconEntityClicked(entity: ServerElementCarouselItemData, context: Context) {
        val clMetaData = discoveryCl.clMetadata()
        val appIcon = entity.item.appIcon
        val action = appIcon?.action
        // tracking action that belongs to the icon's action type, if any
        val trackingAction: String? = when (action?.type) {
            dzt("") -> dzt("")
            dzt("") -> dzt("")
            else -> null
        }
        // Logging is launched on the dispatcher and is not awaited, so navigation below goes ahead
        // without waiting for it. When withActionType returns null, no click is logged.
        viewModelScope.launch(dataProcessingDispatcher) {
            entity.trackingInfo?.let { trackingInfo ->
                TrackingInfoUtils.withActionType(trackingInfo, trackingAction)?.let { actionTrackingInfo ->
                    discoveryCl.logAppIconClick(actionTrackingInfo)
                    discoveryCl.logEntityClick(clMetaData, actionTrackingInfo)
                }
            }
        }
        // the action type decides how the icon is opened
        when (action?.type) {
            dzt("") -> {
                appIcon?.game?.gameCard?.let { gameCard ->
                    DiscoveryEntityNavigator.openGame(context, gameCard.gameId, clMetaData, gameCard.gameName)
                }
            }
            dzt("") -> {
                // With no link URL the method returns without opening anything, though the click
                // logging has already been launched.
                val url = action?.target?.link?.url ?: return
                DiscoveryEntityNavigator.openLink(context, url, clMetaData, appIcon?.game?.artwork?.image?.url)
            }
            // This branch also logs a game launch. It passes the entity's tracking info, or a
            // GameTrackingInfo built from the game card's id and name with empty and zero values
            // in the remaining fields.
            dzt("") -> {
                viewModelScope.launch(dataProcessingDispatcher) {
                    entity.trackingInfo?.let { trackingInfo ->
                        discoveryCl.logGameLaunch(trackingInfo)
                    }
                }
                appIcon?.game?.gameCard?.let { gameCard ->
                    DiscoveryEntityNavigator.openGameWithTracking(
                        context,
                        gameCard.gameId,
                        clMetaData,
                        entity.trackingInfo ?: GameTrackingInfo(gameCard.gameId, gameCard.gameName, "", 0, 0, 0, null)
                    )
                }
            }
            else -> {
                // An unrecognised type is logged and then handled like a plain game open.
                Log.error(logTag, dzt("") + action?.type)
                appIcon?.game?.gameCard?.let { gameCard ->
                    DiscoveryEntityNavigator.openGame(context, gameCard.gameId, clMetaData, gameCard.gameName)
                }
            }
        }
    }

    /**
     * When a network is available, the page is loaded again only if it was never loaded (INITIAL)
     * or the last load failed and left no data, and the status is set to ONLINE. Without a
     * network, OFFLINE is reported only when there is no data, so a screen that is already loaded
     * stays ONLINE.
     */
    fun onNetworkChange(context: Context) {
        viewModelScope.launch {
            if (NetworkUtils.isNetworkAvailable(context)) {
                if (discoveryViewState.value.pageLoadingState == LoadingState.INITIAL || (discoveryViewState.value.pageLoadingState == LoadingState.ERROR && discoveryViewState.value.data == null)) {
                    fetchGamePage()
                }
                internetStateFlow.update { InternetState.ONLINE }
            } else {
                internetStateFlow.update {
                    if (discoveryViewState.value.data == null) InternetState.OFFLINE else InternetState.ONLINE
                }
            }
        }
    }

    override fun onCleared() {
    }
}
