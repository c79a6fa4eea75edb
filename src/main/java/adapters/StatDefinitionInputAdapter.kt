/*
 * Writes a StatDefinitionInput as JSON fields for a GraphQL request. Reading one back is refused
 * with the same AdapterErrors.unsupported error that InputOnlyAdapter uses. toJson writes three
 * name/value pairs in a fixed order, handing the strings to StringAdapter and the int to
 * IntAdapter.
 */
package adapters

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.IntAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import java.io.IOException
import apollo.payload.StatDefinitionInput
import support.AdapterErrors

public object StatDefinitionInputAdapter : Adapter<StatDefinitionInput> {
    public override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): StatDefinitionInput {
        throw AdapterErrors.unsupported(reader, "reader", customScalarAdapters, "customScalarAdapters", "Input type used in output position")
    }

    @Throws(IOException::class)
    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: StatDefinitionInput
    ) {
        // Only names and values are written here. The caller must open the enclosing JSON object
        // before this call and close it afterwards.
        writer.name("statDefinitionName")
        StringAdapter.toJson(writer, customScalarAdapters, value.statDefinitionName)
        writer.name("statValue")
        IntAdapter.toJson(writer, customScalarAdapters, value.statValue)
        writer.name("idempotentKey")
        StringAdapter.toJson(writer, customScalarAdapters, value.idempotentKey)
    }
}
