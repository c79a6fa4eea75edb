/*
 * Converts the games menu page between JSON and PinotGamesSdkMenuPageNewQuery.Data. A page holds
 * rows, each row holds a title and its games, and the page ends with a nextRowCursor. fromJson
 * walks that nesting from a ResponseFields map, and toJson rebuilds it with the same keys.
 */
package app.graphql.adapters

import app.graphql.PinotGamesSdkMenuPageNewQuery.Data
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the games menu page in rows. */
object PinotGamesSdkMenuPageNewAdapter : Adapter<Data> {
    /**
     * A missing or null page yields Data(null). Inside a page, rows and each row's games list are
     * required, and a missing one throws at the !!.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data =
        Data(ResponseFields.obj(ResponseFields.read(reader), "pinotGamesSdkMenuPageNew")?.let { page ->
            Data.Page(
                ResponseFields.list(page, "rows")!!.map { row ->
                    Data.Row(row["title"] as String, ResponseFields.list(row, "games")!!.map {
                        // gameId must be a number and is converted with ResponseFields.int. Title
                        // must be a string, while boxartUrl and iconUrl may be null.
                        Data.Game(ResponseFields.int(it, "gameId")!!, it["title"] as String, it["boxartUrl"] as String?, it["iconUrl"] as String?)
                    })
                },
                page["nextRowCursor"] as String?,
            )
        })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
        // nextRowCursor is written even when null, so the key is always present in the output.
        ResponseFields.write(writer, mapOf("pinotGamesSdkMenuPageNew" to value.pinotGamesSdkMenuPageNew?.let { page ->
            mapOf(
                "rows" to page.rows.map { row ->
                    mapOf("title" to row.title, "games" to row.games.map { mapOf("gameId" to it.gameId, "title" to it.title, "boxartUrl" to it.boxartUrl, "iconUrl" to it.iconUrl) })
                },
                "nextRowCursor" to page.nextRowCursor,
            )
        }))
    }
}
