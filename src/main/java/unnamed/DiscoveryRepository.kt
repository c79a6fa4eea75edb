/*
 * Builds the discovery menu's pages and sections from the server's menu page reply. Every public
 * call goes through fetch, which finds the GraphQL repository through the platform's agent manager
 * and runs the menu query with a path and a row cursor; page turns that reply into a
 * MenuPageResponse, and getMoreGamesForSection turns it into a SectionPage. Row indexes double as
 * section ids and cursors, so a section id can be fed back as the cursor that reloads its row. The
 * two overloads that return result types wrap any failure into an error result instead of
 * throwing.
 */
package unnamed

import apollo.payload.GameImageParams
import app.graphql.PinotGamesSdkMenuPageNewQuery
import app.volley.VolleyAgent
import artwork.ArtworkFetcher
import com.apollographql.apollo3.exception.ApolloException
import com.netflix.depp.impl.pinot.model.Cursor
import com.netflix.depp.impl.pinot.model.GameCard
import com.netflix.depp.impl.pinot.model.GameEdge
import com.netflix.depp.impl.pinot.model.GameFields
import com.netflix.depp.impl.pinot.model.GameItem
import com.netflix.depp.impl.pinot.model.GameNode
import com.netflix.depp.impl.pinot.model.Header
import com.netflix.depp.impl.pinot.model.HubEdge
import com.netflix.depp.impl.pinot.model.HubFields
import com.netflix.depp.impl.pinot.model.HubNode
import com.netflix.depp.impl.pinot.model.Image
import com.netflix.depp.impl.pinot.model.Logo
import com.netflix.depp.impl.pinot.model.MenuPageResponse
import com.netflix.depp.impl.pinot.model.Page
import com.netflix.depp.impl.pinot.model.PageInfo
import com.netflix.depp.impl.pinot.model.PageResult
import com.netflix.depp.impl.pinot.model.SectionEdge
import com.netflix.depp.impl.pinot.model.SectionFields
import com.netflix.depp.impl.pinot.model.SectionNode
import com.netflix.depp.impl.pinot.model.SectionPage
import com.netflix.depp.impl.pinot.model.ServerElementEntityData
import com.netflix.depp.impl.pinot.model.ServerElementSectionData
import com.netflix.depp.impl.pinot.model.SingleItem
import com.netflix.depp.impl.pinot.model.Text
import com.netflix.games.discovery.models.GameTrackingInfo
import com.netflix.games.discovery.models.GraphQLGame
import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoveryPageResult
import com.netflix.games.discovery.network.DiscoveryNetwork.DiscoverySectionResult
import com.netflix.games.discovery.uiInfra.api.DiscoveryRepo
import com.netflix.mediaclient.service.NetflixPlatformProvider
import com.netflix.mediaclient.ui.menu.MenuSettingType
import deviceinfo.DeviceInfoAgent
import params.GraphQLArtworkParams

/** The discovery page of the games menu, read from the server's menu page operation. */
fun provideDiscoveryRepository(): DiscoveryRepo = ServerDiscoveryRepo()

/**
 * The server's rows of games become sections (the row cursor is the number of rows before); the first page
 * starts with the current game, titled as the server's device info names the game these requests come from.
 */
class ServerDiscoveryRepo : DiscoveryRepo {
    // Throws ApolloException when the platform or its agent manager is missing and when the reply
    // has no menu page; callers either let it propagate or catch it in the result-returning
    // overloads.
    private suspend fun fetch(path: String, rowCursor: String?): PinotGamesSdkMenuPageNewQuery.Data.Page {
        val agents = NetflixPlatformProvider.netflixPlatform?.agentManager ?: throw ApolloException("no platform")
        val repository = (agents.getAgent(VolleyAgent::class.java) as VolleyAgent).getGraphQLRepository()
        // ArtworkFetcher runs the query with the BOXART and APP_ICON image params from the
        // companion, and its last argument is always null here.
        return ArtworkFetcher(repository, GraphQLArtworkParams(BOXART, APP_ICON), path, rowCursor, null).fetchArtwork()
            .pinotGamesSdkMenuPageNew ?: throw ApolloException("no menu page")
    }

    // Gives null instead of throwing when the platform, agent manager, device info agent or
    // fetched info is missing, and the first page then has no current-game section.
    private suspend fun currentGameTitle(): String? =
        (NetflixPlatformProvider.netflixPlatform?.agentManager?.getAgent(DeviceInfoAgent::class.java) as DeviceInfoAgent?)
            ?.fetchFromRepository()?.title

    // rank is the game's zero-based place in its row, e.g. the third game of row 2 is tracked with
    // rowIndex 2 and rank 2; the two trailing tracking fields stay null.
    private fun PinotGamesSdkMenuPageNewQuery.Data.Game.toCard(row: String, rowIndex: Int, rank: Int) =
        GameCard(gameId, title, GameTrackingInfo(gameId, title, row, rowIndex, rank, null, null), Logo(Image(boxartUrl)))

    // No row cursor means the first page, which is also the only page that gets the current-game
    // section.
    override suspend fun getGamePage(path: String): MenuPageResponse = page(path, null)

    // cursor is the next-cursor string an earlier page handed out, passed straight through as the
    // row cursor.
    override suspend fun getMoreSections(path: String, cursor: String?): MenuPageResponse = page(path, cursor)

    // Maps each server row to an AllGenres section, adds the current-game section on the first
    // page only, and wraps the sections with the next cursor.
    private suspend fun page(path: String, rowCursor: String?): MenuPageResponse {
        val answer = fetch(path, rowCursor)
        // A missing or non-numeric cursor counts from row 0, so numbering restarts instead of
        // failing.
        val firstRow = rowCursor?.toIntOrNull() ?: 0
        // With rowCursor "3" and two rows back, the sections get ids and cursors "3" and "4" and
        // positions 4 and 5; on the first page they start at "0" with position 1.
        val rows = answer.rows.mapIndexed { index, row ->
            val rowIndex = firstRow + index
            ServerElementSectionData.AllGenres(
                sectionId = rowIndex.toString(),
                cursor = rowIndex.toString(),
                // the current game's section comes first on the page
                position = rowIndex + 1,
                page = null,
                title = row.title,
                entities = row.games.mapIndexed { rank, game ->
                    val card = game.toCard(row.title, rowIndex, rank)
                    // The card goes into the edge, node and fields chain the page model expects,
                    // and its tracking info is also passed alongside it.
                    ServerElementEntityData.GameEntityData(GameItem(GameEdge(GameNode(GameFields(card)))), card.gameTrackingInfo)
                },
            )
        }
        // Only the first page asks for the current game's title; when that gives null, the page
        // starts directly with the rows.
        val currentGame = if (rowCursor == null) currentGameTitle()?.let {
            listOf(ServerElementSectionData.SingleItemSectionData(SingleItem(HubEdge(HubNode(HubFields(Text(it)))))))
        } else null
        // A null nextRowCursor leaves PageInfo without a cursor; otherwise the string is wrapped
        // unchanged.
        val page = Page(currentGame.orEmpty() + rows, PageInfo(answer.nextRowCursor?.let { Cursor(it) }))
        // The second MenuPageResponse argument is always an empty list here.
        return MenuPageResponse(PageResult(page), emptyList())
    }

    /** The server sends each row whole: more games of a section are its row read again from the section's cursor. */
    override suspend fun getMoreGamesForSection(sectionId: String, cursor: String?): SectionPage {
        // Always reads the post-play discovery path, whatever sectionId holds; only the first row
        // of the reply is used, and a reply with no rows gives an empty SectionPage.
        val row = fetch(MenuSettingType.DISCOVERY_HOME_POST_PLAY.path, cursor).rows.firstOrNull() ?: return SectionPage()
        // Parsed the same way as in page, so the cards' tracking info carries the row index the
        // page gave this section; a null or non-numeric cursor is row 0.
        val rowIndex = cursor?.toIntOrNull() ?: 0
        return SectionPage(
            allGenres = SectionEdge(SectionNode(SectionFields(Header(row.title)))),
            games = row.games.mapIndexed { rank, game ->
                val card = game.toCard(row.title, rowIndex, rank)
                // The game id is also passed as a string in the third argument.
                GraphQLGame(card.gameId, card.gameName, card.gameId.toString(), card.gameTrackingInfo)
            },
        )
    }

    // Any failure, including the ApolloException from fetch, becomes a PageError with code -1 and
    // the exception's message.
    override suspend fun getGamePage(): DiscoveryPageResult =
        runCatching { getGamePage(MenuSettingType.DISCOVERY_HOME_POST_PLAY.path) }
            .fold({ DiscoveryPageResult.PageSuccess(it) }, { DiscoveryPageResult.PageError(-1, it.message) })

    // sectionId is passed as the cursor as well: section ids are row indexes, so section "2"
    // reloads row 2.
    override suspend fun getGameSection(sectionId: String, sectionCumulativeIndex: Int): DiscoverySectionResult =
        runCatching { getMoreGamesForSection(sectionId, sectionId) }
            .fold({ DiscoverySectionResult.SectionSuccess(it) }, { DiscoverySectionResult.SectionError(-1, it.message) })

    companion object {
        // Image params for boxart and app icon, used by every fetch.
        private val BOXART = GameImageParams(342, 192)
        private val APP_ICON = GameImageParams(128, 128)
    }
}
