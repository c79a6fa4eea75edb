/*
 * Converts the games menu page between JSON and PinotGamesSdkMenuPageData through ResponseFields:
 * each map in entities becomes a Game, and nextCursor is carried as it is. A missing page reads
 * and writes as null.
 */
package adapter

import app.graphql.PinotGamesSdkMenuPageData
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the games menu page. */
object PinotGamesSdkMenuPageDataAdapter : Adapter<PinotGamesSdkMenuPageData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PinotGamesSdkMenuPageData =
        PinotGamesSdkMenuPageData(ResponseFields.obj(ResponseFields.read(reader), "pinotGamesSdkMenuPage")?.let { page ->
            PinotGamesSdkMenuPageData.Page(
                ResponseFields.list(page, "entities")!!.map {
                    // gameId goes through ResponseFields.int and must be present, and title must
                    // be a string; both image URLs may be null.
                    PinotGamesSdkMenuPageData.Game(ResponseFields.int(it, "gameId")!!, it["title"] as String, it["iconUrl"] as String?, it["bannerUrl"] as String?)
                },
                page["nextCursor"] as String?,
            )
        })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotGamesSdkMenuPageData) {
        ResponseFields.write(writer, mapOf("pinotGamesSdkMenuPage" to value.pinotGamesSdkMenuPage?.let { page ->
            mapOf(
                "entities" to page.entities.map { mapOf("gameId" to it.gameId, "title" to it.title, "iconUrl" to it.iconUrl, "bannerUrl" to it.bannerUrl) },
                "nextCursor" to page.nextCursor,
            )
        }))
    }
}
