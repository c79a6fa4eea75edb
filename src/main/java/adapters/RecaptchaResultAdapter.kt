/*
 * Writes a recaptcha result for an operation's variables, emitting each of its three optional
 * strings only when it is set.
 */
package adapters

import apollo.payload.RecaptchaResult
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Writes [RecaptchaResult] into the variables; absent values are left out. */
object RecaptchaResultAdapter : Adapter<RecaptchaResult> {
    /**
     * Only sent, so reading always throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RecaptchaResult =
        throw IllegalStateException("Input type used in output position")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RecaptchaResult) {
        // mapOf keeps insertion order, so keys come out in the order listed; for example, with
        // only a token set, just recaptchaToken is written.
        mapOf(
            "recaptchaToken" to value.recaptchaToken,
            "invisibleCompanionToken" to value.invisibleCompanionToken,
            "recaptchaErrorCode" to value.recaptchaErrorCode,
        ).forEach { (name, optional) ->
            if (optional is Optional.Present) {
                writer.name(name)
                // A Present null is still written, as JSON null.
                NullableStringAdapter.toJson(writer, customScalarAdapters, optional.value)
            }
        }
    }
}
