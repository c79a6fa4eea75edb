/*
 * Turns a discovery page result into the games list's state and defines that state.
 * buildLoadedGamePageState maps each carousel section of the page to a GameSectionState of plain
 * GraphQLGame items. GamePageViewModel exposes that state as a StateFlow and takes requests for
 * the page, for more games in one section, for impressions and for clicks. Fetching more games
 * goes through updateSectionStates, which hands the work to TargetGameSectionUpdate along with the
 * current section list.
 */
package com.netflix.mediaclient.ui.menu

import com.netflix.games.discovery.models.GameTrackingInfo
import com.netflix.games.discovery.models.GraphQLGame
import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoveryPageResult
import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoverySectionResult
import com.netflix.depp.impl.pinot.model.ServerElementEntityData
import com.netflix.depp.impl.pinot.model.ServerElementSectionData
import kotlinx.coroutines.flow.StateFlow
import sections.ServerElementCarouselSectionData

/**
 * Lets code in this package use the discovery landing's LoadingState under a local name.
 */
typealias LoadingState = com.netflix.mediaclient.ui.menu.discoverylanding.LoadingState

/** One section of the games list: its games, and the key of the games after them. */
data class GameSection(
    val id: String,
    val cursor: String,
    val title: String?,
    val sections: List<GraphQLGame>,
    val hasMore: Boolean,
    val nextPageKey: String?,
)

/**
 * A section starts IDLE: it is built only from data that has already loaded.
 */
data class GameSectionState(val data: GameSection, val loadingState: LoadingState = LoadingState.IDLE)

/**
 * The page starts INITIAL with no sections, before any request.
 */
data class GamePageState(
    val loadingState: LoadingState = LoadingState.INITIAL,
    val gameSectionsStates: List<GameSectionState> = emptyList(),
)

data class FetchMoreGamesBySectionParams(
    val sourceId: String,
    val sectionId: String,
    val pageSize: Int,
    val sectionCumulativeIndex: Int,
)

/** A games list whose sections load more games on demand. */
interface GamePageViewModel {
    val gamePageState: StateFlow<GamePageState>
    fun fetchGamePage()
    /**
     * sectionCumulativeIndex and pageSize travel with the section id, so one call can fetch the
     * next page of one section.
     */
    fun fetchMoreGamesForSection(fetchParams: FetchMoreGamesBySectionParams)
    fun onGameImpression(trackingInfo: GameTrackingInfo)
    fun onGameClicked(game: GraphQLGame)
}

/** The page's sections of games, each loaded. */
internal fun buildLoadedGamePageState(pageResult: DiscoveryPageResult.PageSuccess): GamePageState {
    // A missing page or missing section list gives an empty page. SingleItemSectionData sections
    // are dropped by returning null from mapNotNull.
    val sections = pageResult.response.pageResult?.page?.sections.orEmpty().mapNotNull { section ->
        val entities = when (section) {
            is ServerElementSectionData.AllGenres -> section.entities
            is ServerElementSectionData.MyGames -> section.entities
            is ServerElementSectionData.NetflixOriginalsAndExclusives -> section.entities
            is ServerElementSectionData.SingleItemSectionData -> return@mapNotNull null
        }
        val carousel = section as ServerElementCarouselSectionData
        // Only game entities that reach a game card become items; any null link in that chain
        // drops the entity. The game id is used both as the id and, as text, as the third field.
        val games = entities.mapNotNull { entity ->
            val card = (entity as? ServerElementEntityData.GameEntityData)?.item?.gameSection?.node?.gameFields?.game
            card?.let { GraphQLGame(it.gameId, it.gameName, it.gameId.toString(), it.gameTrackingInfo) }
        }
        // Only AllGenres sections keep a title; the others get null.
        val title = (section as? ServerElementSectionData.AllGenres)?.title
        // hasMore is true exactly when the carousel has a cursor, and that cursor is also the next
        // page key. For example, a MyGames section with cursor null and three game entities gives
        // title null, three games, hasMore false and IDLE.
        GameSectionState(GameSection(carousel.sectionId, carousel.sectionId, title, games, carousel.cursor != null, carousel.cursor))
    }
    // The page is IDLE even when no section survived, so an empty list shows as loaded rather than
    // loading.
    return GamePageState(LoadingState.IDLE, sections)
}

/** The sections with the fetched games added to the one they were fetched for. */
internal fun MenuSettingsViewModel.updateSectionStates(
    sourceId: String,
    sectionId: String,
    pageResult: DiscoverySectionResult,
    pageSize: Int,
    gameSectionsStates: List<GameSectionState>,
): List<GameSectionState> = TargetGameSectionUpdate(sourceId, sectionId, pageResult, pageSize, this, gameSectionsStates).update()
