/*
 * Describes a GraphQL query that loads one game's detail page from the game's id and four sets of
 * image parameters. Unlike the other operations here, serializeVariables hands the whole object to
 * a separate serializer, so the variable names and their order are set there. The paired adapter
 * reads the reply into Data, whose nested types hold the page, an optional rating and the related
 * games. document() always throws, so only id() and name() identify the operation.
 */
package app.graphql

import app.graphql.adapters.PinotGameDetailPageQueryAdapter
import app.graphql.adapters.PinotGameDetailPageVariablesSerializer
import app.graphql.selections.PinotGameDetailPageSelections
import apollo.payload.GameImageParams
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class PinotGameDetailPageQuery(
    val gameId: Int,
    val imageParamsForGamesIcon: GameImageParams,
    val imageParamsForGamesBillboardBackground: GameImageParams,
    val imageParamsForLandscapeGamesBillboardBackground: GameImageParams,
    val imageParamsForGamesTrailerStillImage: GameImageParams,
) : Query<PinotGameDetailPageQuery.Data> {
    override fun id(): String = "0f656ed6-8183-4211-a64e-63a865a5a167"

    override fun document(): String = throw IllegalStateException(
        "The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it"
    )

    override fun name(): String = "pinotGameDetailPage"

    /**
     * Passes this, so the serializer reads every field, including all four image parameter
     * objects.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        PinotGameDetailPageVariablesSerializer.serialize(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> = PinotGameDetailPageQueryAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = QueryRootType.type()
    ).selections(
        PinotGameDetailPageSelections.selections
    ).build()

    companion object

    /** The game's detail page, or null when there is no such game. */
    data class Data(val pinotGameDetailPage: Detail?) : Query.Data {
        /**
         * Only gameId, title and relatedGames are non-null. Each URL and every other text field
         * may be null, and relatedGames can be empty but never null.
         */
        data class Detail(
            val gameId: Int,
            val title: String,
            val description: String?,
            val iconUrl: String?,
            val billboardUrl: String?,
            val landscapeBillboardUrl: String?,
            val trailerStillUrl: String?,
            val genre: String?,
            val packageName: String?,
            val orientation: String?,
            val rating: Rating?,
            val relatedGames: List<RelatedGame>,
        )

        /** The game's rating by a board, as the board names it. */
        data class Rating(
            val board: String,
            val boardName: String?,
            val ratingId: String?,
            val ratingValue: String?,
            val ratingLevel: String?,
            val i18nRating: String?,
            val shortDescription: String?,
            val advisories: List<String>,
        )

        /**
         * Describes one game listed on the page; only its id and title are always present.
         */
        data class RelatedGame(val gameId: Int, val title: String, val genre: String?, val boxartUrl: String?, val packageName: String?)
    }
}
