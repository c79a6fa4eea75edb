/*
 * Converts the login configuration between JSON and NgpLoginConfigurationQuery.Data. It holds two
 * optional top-level objects: configuration with a recaptchaSiteKey, and options with a
 * passwordVerifierRequired flag. Each object stays null when absent, in both directions.
 */
package app.graphql.responses

import app.graphql.NgpLoginConfigurationQuery
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the login configuration. */
object NgpLoginConfigurationAdapter : Adapter<NgpLoginConfigurationQuery.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpLoginConfigurationQuery.Data {
        // The data object is read once, and both top-level entries are then taken from this one
        // map.
        val fields = ResponseFields.read(reader)
        return NgpLoginConfigurationQuery.Data(
            ResponseFields.obj(fields, "configuration")?.let { NgpLoginConfigurationQuery.Configuration(it["recaptchaSiteKey"] as String?) },
            ResponseFields.obj(fields, "options")?.let { NgpLoginConfigurationQuery.Options(it["passwordVerifierRequired"] as Boolean) },
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpLoginConfigurationQuery.Data) {
        // A null configuration or options is written as JSON null rather than left out.
        ResponseFields.write(writer, mapOf(
            "configuration" to value.configuration()?.let { mapOf("recaptchaSiteKey" to it.recaptchaSiteKey) },
            "options" to value.options()?.let { mapOf("passwordVerifierRequired" to it.passwordVerifierRequired) },
        ))
    }
}
