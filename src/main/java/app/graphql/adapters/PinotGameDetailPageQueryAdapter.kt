package app.graphql.adapters

import app.graphql.PinotGameDetailPageQuery.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes a game's detail page. */
object PinotGameDetailPageQueryAdapter : Adapter<Data> {
    private val urls = listOf("iconUrl", "billboardUrl", "landscapeBillboardUrl", "trailerStillUrl")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data =
        Data(ResponseFields.obj(ResponseFields.read(reader), "pinotGameDetailPage")?.let {
            Data.Detail(
                ResponseFields.int(it, "gameId")!!,
                it["title"] as String,
                it["description"] as String?,
                it["iconUrl"] as String?,
                it["billboardUrl"] as String?,
                it["landscapeBillboardUrl"] as String?,
                it["trailerStillUrl"] as String?,
            )
        })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        ResponseFields.write(writer, mapOf("pinotGameDetailPage" to value.pinotGameDetailPage?.let {
            mapOf("gameId" to it.gameId, "title" to it.title, "description" to it.description) +
                urls.zip(listOf(it.iconUrl, it.billboardUrl, it.landscapeBillboardUrl, it.trailerStillUrl))
        }))
    }
}
