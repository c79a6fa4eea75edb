/*
 * Writes login credentials for an operation's variables: email and password always, and the
 * password verifier only when it is set.
 */
package adapters

import apollo.payload.LoginCredentials
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Writes [LoginCredentials] into the variables; an absent password verifier is left out. */
object CredentialsInputAdapter : Adapter<LoginCredentials> {
    /**
     * Credentials are only sent, so reading them always throws.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LoginCredentials =
        throw IllegalStateException("Input type used in output position")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LoginCredentials) {
        // Fields go into an object the caller has opened.
        writer.name("email")
        StringAdapter.toJson(writer, customScalarAdapters, value.email)
        writer.name("password")
        StringAdapter.toJson(writer, customScalarAdapters, value.password)
        // Absent leaves the key out, while Present with a null value still writes passwordVerifier
        // as JSON null.
        if (value.passwordVerifier is Optional.Present) {
            writer.name("passwordVerifier")
            NullableStringAdapter.toJson(writer, customScalarAdapters, value.passwordVerifier.getOrNull())
        }
    }
}
