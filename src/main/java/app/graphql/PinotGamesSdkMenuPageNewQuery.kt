/*
 * Describes a paged query for a games menu, where the row cursor and the two image parameter sets
 * decide which rows come back and how their art is requested. Variable writing is delegated to a
 * separate serializer, and the reply parses into the nested Data tree of page, rows and games.
 * hashCode and toString treat rows, cols and three cursor or version fields as fixed values that
 * are not constructor properties.
 */
package app.graphql

import app.graphql.adapters.PinotGamesSdkMenuPageNewAdapter
import app.graphql.adapters.PinotGamesSdkMenuPageNewSerializer
import app.graphql.selections.PinotGamesSdkMenuPageNewSelections
import apollo.payload.GameImageParams
import apollo.payload.PinotGamesOptions
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data 
class PinotGamesSdkMenuPageNewQuery(  
    val options: PinotGamesOptions?, 
    val rowCursor: String?, 
    val imageParamsForBoxart: GameImageParams, 
    val imageParamsForAppIcon: GameImageParams
) : Query<PinotGamesSdkMenuPageNewQuery.Data> {
    override fun adapter(): Adapter<Data> = PinotGamesSdkMenuPageNewAdapter.obj()

    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = "2ea046a4-588a-4c1f-8b1b-a468fff02172"

    override fun name(): String = "pinotGamesSdkMenuPageNew"

    override fun rootField(): CompiledField {
        return CompiledField.Builder("data", QueryRootType.type())
                .selections(PinotGamesSdkMenuPageNewSelections.root)
                .build()
    }

    override fun serializeVariables(writer: 
    JsonWriter, customScalarAdapters: CustomScalarAdapters) = PinotGamesSdkMenuPageNewSerializer.serializeVariables(writer, customScalarAdapters, this)

    // rows and cols are always 10; entityCursor, pageVersion and sectionVersion are always null
    override fun hashCode(): Int {
        // Each field is folded in declaration order with multiplier 31, and a null options or
        // rowCursor counts as 0.
        var result = options?.hashCode() ?: 0
        result = result * 31 + 10
        result = result * 31 + 10
        result = result * 31 + (rowCursor?.hashCode() ?: 0)
        // Multiplying by 31 three times is the same as folding in three fields that each hash to
        // 0. For example, with options and rowCursor null the result goes 0, 10, 320, 9920, and
        // then 9920 × 29791 = 295526720 before the image hashes are mixed in. Larger values wrap
        // on Int overflow.
        result = result * 31 * 31 * 31
        result = result * 31 + imageParamsForBoxart.hashCode()
        result = result * 31 + imageParamsForAppIcon.hashCode()
        return result
    }

    override fun toString(): String =
        "PinotGamesSdkMenuPageNewQuery(options=$options, rows=10, cols=10, rowCursor=$rowCursor" +
            ", entityCursor=null, pageVersion=null, sectionVersion=null, imageParamsForBoxart=$imageParamsForBoxart" +
            ", imageParamsForAppIcon=$imageParamsForAppIcon)"

    companion object

    /** The games menu page: rows of games, and the cursor of the next rows when there are more. */
    data class Data(val pinotGamesSdkMenuPageNew: Page?) : Query.Data {
        data class Page(val rows: List<Row>, val nextRowCursor: String?)

        data class Row(val title: String, val games: List<Game>)

        data class Game(val gameId: Int, val title: String, val boxartUrl: String?, val iconUrl: String?)
    }
}
