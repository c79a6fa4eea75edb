/*
 * Each call builds a new Json instance. With ignoreUnknownKeys set, decoding skips fields the
 * class lacks and does not fail.
 */
package app.events

import kotlinx.serialization.json.Json

/** Makes the JSON format batches are written in. */
object JsonFactory {
    fun create(classDiscriminator: String, ignoreUnknownKeys: Boolean): Json = Json {
        this.classDiscriminator = classDiscriminator
        this.ignoreUnknownKeys = ignoreUnknownKeys
    }
}
