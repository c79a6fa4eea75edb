/*
 * Converts the current account and its profiles between JSON and RefreshAccountData, passing each
 * profile through the shared profile reader and writer.
 */
package responseadapters

import app.graphql.RefreshAccountData
import app.graphql.adapters.ProfileFields
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the data of [app.graphql.RefreshAccountQuery], a [RefreshAccountData]. */
object RefreshAccountAdapter : Adapter<Query.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Query.Data =
        RefreshAccountData(ResponseFields.obj(ResponseFields.read(reader), "currentAccount")?.let {
            // When currentAccount is present, guid must be a string and profiles a present list,
            // or the cast or !! throws; a null account yields null.
            RefreshAccountData.Account(it["guid"] as String, ResponseFields.list(it, "profiles")!!.map(ProfileFields::read))
        })

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Query.Data) {
        ResponseFields.write(writer, mapOf("currentAccount" to (value as RefreshAccountData).currentAccount?.let {
            mapOf("guid" to it.guid, "profiles" to it.profiles.map(ProfileFields::write))
        }))
    }
}
