/*
 * Converts the login mutation's answer between JSON and LoginData. A successful answer carries an
 * account guid with its profiles, and each profile is mapped through ProfileFields. A failed
 * answer carries a reason code and optional details. The __typename is kept alongside both, and
 * either part may be absent.
 */
package app.graphql.adapters

import apollo.payload.LoginFailureReason
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import graphql.LoginData
import graphql.LoginPayload
import schema.LoginErrorType
import schema.LoginSuccessType

/** Reads and writes the answer to a password login: the account and its profiles, or why it failed. */
object LoginMutationAdapter : Adapter<Mutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Mutation.Data {
        // When login is absent or null, the result is LoginData(null) and no other field is read.
        val login = ResponseFields.obj(ResponseFields.read(reader), "login") ?: return LoginData(null)
        val account = ResponseFields.obj(login, "account")
        // Success is built only when an account object exists. Its guid must then be a string and
        // its profiles list must be present, or the cast and !! throw.
        val success = account?.let {
            LoginPayload.Success(LoginPayload.Account(LoginPayload.Profiles(it["guid"] as String, ResponseFields.list(it, "profiles")!!.map(ProfileFields::read))))
        }
        // Error is built only when reason is a string. That string goes through
        // LoginFailureReason.safeValueOf, and details may be null.
        val error = (login["reason"] as String?)?.let { LoginPayload.Error(LoginFailureReason.safeValueOf(it), login["details"] as String?) }
        return LoginData(LoginPayload(login["__typename"] as String, success, error))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Mutation.Data) {
        // The cast throws for any Mutation.Data that is not LoginData.
        val payload = (value as LoginData).payload()
        // A null payload writes login as JSON null, which fromJson turns back into
        // LoginData(null).
        val login = payload?.let {
            mapOf(
                "__typename" to it.typename(),
                "account" to it.success()?.account()?.profiles()?.let { profiles ->
                    mapOf("guid" to profiles.guid, "profiles" to profiles.items.map(ProfileFields::write))
                },
                "reason" to it.error()?.reason()?.code,
                "details" to it.error()?.details(),
            )
        }
        ResponseFields.write(writer, mapOf("login" to login))
    }
}
