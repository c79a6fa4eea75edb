/*
 * An Apollo query for deviceInfo.title that takes no variables. rootField describes the selection,
 * and two adapters read and write the JSON. DataAdapter handles the outer object and hands the
 * nested deviceInfo object to DeviceInfoAdapter, which reads the title. Together they flatten the
 * answer into a single DeviceInfoData.
 */
package app.graphql

import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledStringType
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

/**
 * What the config agent fetches from the server (FetchGraphQlLambda): the device's game, by its title.
 * Its id is not in the code, so the server tells it apart by name().
 */
class DeviceInfoQuery : Query<DeviceInfoData> {
    override fun id(): String = ""

    override fun name(): String = "DeviceInfo"

    /**
     * Always throws, so nothing may call document() for this query.
     */
    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    /**
     * The query has no variables, so nothing is written.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    }

    /**
     * obj() wraps the adapter so it reads and writes a JSON object, including the opening and
     * closing braces.
     */
    override fun adapter(): Adapter<DeviceInfoData> = DataAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type)
        .selections(listOf(
            CompiledField.Builder("deviceInfo", ObjectType.Builder("DeviceInfo").build())
                .selections(listOf(CompiledField.Builder("title", CompiledStringType).build()))
                .build()
        ))
        .build()

    private object DataAdapter : Adapter<DeviceInfoData> {
        // Example: {"deviceInfo":{"title":"T"}} gives DeviceInfoData("T"), and {"deviceInfo":null}
        // gives DeviceInfoData(null).
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DeviceInfoData {
            var data: DeviceInfoData? = null
            // The loop runs while the next name is deviceInfo. A repeated key leaves the last
            // value read.
            while (reader.selectName(listOf("deviceInfo")) == 0) {
                // nullable() turns a JSON null for deviceInfo into null here.
                data = DeviceInfoAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
            }
            // A missing or null deviceInfo still yields a DeviceInfoData, with a null title.
            return data ?: DeviceInfoData(null)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DeviceInfoData) {
            writer.name("deviceInfo")
            // Writes the name and delegates to DeviceInfoAdapter, whose obj() wrapper writes the
            // braces. The value is never null here.
            DeviceInfoAdapter.obj().toJson(writer, customScalarAdapters, value)
        }
    }

    private object DeviceInfoAdapter : Adapter<DeviceInfoData> {
        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DeviceInfoData {
            var title: String? = null
            // Reads the title each time the next name is title, keeping the last value.
            while (reader.selectName(listOf("title")) == 0) {
                title = NullableStringAdapter.fromJson(reader, customScalarAdapters)
            }
            // A missing title field leaves title null.
            return DeviceInfoData(title)
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DeviceInfoData) {
            writer.name("title")
            // A null title is written as JSON null.
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.title)
        }
    }
}
