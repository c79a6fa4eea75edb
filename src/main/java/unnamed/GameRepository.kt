/*
 * Loads a game's detail page from the server by game id. createGameRepository hands out the
 * GraphQL implementation, whose fetchGame finds the volley agent through DependencyProvider, runs
 * the detail page query with four fixed image params and maps the reply onto GameDetailPageData.
 * Fields the query does not supply are filled with empty strings, empty lists, zeros or null, so
 * the page model is always fully built.
 */
package unnamed

import apollo.payload.GameImageParams
import app.flow.DependencyProvider
import app.graphql.PinotGameDetailPageQuery
import app.volley.VolleyAgent
import com.netflix.mediaclient.ui.gdp.viewmodel.GameDetailPageData
import com.netflix.mediaclient.ui.gdp.viewmodel.GameOrientation
import com.netflix.mediaclient.ui.gdp.viewmodel.MoreGameDetailsData
import com.netflix.mediaclient.ui.gdp.viewmodel.SimilarGame
import com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory.AdvisoryBoard
import com.netflix.mediaclient.ui.gdp.viewmodel.contentAdvisory.ContentAdvisory
import java.util.UUID

/** Where the game detail page gets its game from. */
interface GameRepository {
    /**
     * sharedMetadataUUID may be null; it is copied onto the page and onto each of its similar
     * games.
     */
    suspend fun fetchGame(gameId: Int, sharedMetadataUUID: String?): GameDetailPageData
}

/** The repository of the running platform: the game's detail page from the server. */
fun createGameRepository(): GameRepository = GraphQLGameRepository()

/**
 * Keeps no state, so every fetchGame looks up the agent and runs the query again.
 */
internal class GraphQLGameRepository : GameRepository {
    override suspend fun fetchGame(gameId: Int, sharedMetadataUUID: String?): GameDetailPageData {
        // Throws IllegalStateException when no VolleyAgent is registered, before any request is
        // sent.
        val volley = DependencyProvider.get().map(VolleyAgent::class.java) as VolleyAgent?
            ?: throw IllegalStateException("no platform")
        val query = PinotGameDetailPageQuery(gameId, ICON, PORTRAIT_BILLBOARD, LANDSCAPE_BILLBOARD, TRAILER_STILL)
        // A reply with no data or no detail page throws NoSuchElementException naming the game id.
        val page = volley.getGraphQLRepository().execute(query).data?.pinotGameDetailPage
            ?: throw NoSuchElementException("no game $gameId")
        // Every call produces a new sharedUuid, so fetching the same game twice gives two
        // different ids.
        return page.toPageData(sharedMetadataUUID)
    }

    // Nullable text fields become empty strings; an orientation name that matches no
    // GameOrientation constant, such as null or an unknown name, falls back to PORTRAIT.
    private fun PinotGameDetailPageQuery.Data.Detail.toPageData(sharedMetadataUUID: String?): GameDetailPageData {
        // Built once because the advisory is used both on its own and inside MoreGameDetailsData.
        val advisory = rating.toAdvisory()
        return GameDetailPageData(
            portraitBillboardImageUrl = billboardUrl.orEmpty(),
            landscapeBillboardImageUrl = landscapeBillboardUrl.orEmpty(),
            appIconImageUrl = iconUrl.orEmpty(),
            gameName = title,
            subGameName = null,
            synopsis = description.orEmpty(),
            supplementalMessage = "",
            mediaList = listOfNotNull(trailerStillUrl),
            relatedGames = relatedGames.map {
                // Each similar game gets the caller's sharedMetadataUUID, or an empty string when
                // it is null; a missing genre, boxart or package name becomes an empty string too.
                SimilarGame(it.gameId, it.title, it.genre.orEmpty(), it.boxartUrl.orEmpty(), it.packageName.orEmpty(), sharedMetadataUUID.orEmpty())
            },
            advisory = advisory,
            certificationDescription = rating?.shortDescription,
            moreGameDetails = MoreGameDetailsData(
                genre.orEmpty(), "", emptyList(), rating?.shortDescription.orEmpty(), advisory, description.orEmpty(),
                emptyList(), 0, 0, "", "", emptyList(), false, "", "", 0
            ),
            packageName = packageName.orEmpty(),
            orientation = GameOrientation.values().find { it.name == orientation } ?: GameOrientation.PORTRAIT,
            // The page has no shared id of its own: each showing gets one, handed to the game when it is launched.
            sharedUuid = UUID.randomUUID().toString(),
            sharedMetadataUUID = sharedMetadataUUID,
        )
    }

    // A board the app has no provider for keeps a null board: its rating is shown as text.
    private fun PinotGameDetailPageQuery.Data.Rating?.toAdvisory() = ContentAdvisory(
        this?.ratingId.orEmpty(), this?.ratingValue.orEmpty(), this?.ratingLevel.orEmpty(), this?.i18nRating.orEmpty(),
        this?.advisories.orEmpty(), this?.boardName.orEmpty(), AdvisoryBoard.values().find { it.name == this?.board },
        this?.shortDescription.orEmpty(), "", "", "", "", null, 0f, 0f, "", ""
    )

    // Image params for the icon, both billboards and the trailer still, passed to the query in
    // that order.
    private companion object {
        val ICON = GameImageParams(128, 128)
        val PORTRAIT_BILLBOARD = GameImageParams(720, 1280)
        val LANDSCAPE_BILLBOARD = GameImageParams(1280, 720)
        val TRAILER_STILL = GameImageParams(640, 360)
    }
}
