/*
 * Turns the loginSSO payload into NgpSSOLoginData and back through the nested maps of
 * ResponseFields. One payload can carry an account, an error, both or neither: fromJson builds
 * each part from its own keys, and toJson flattens them back into the same keys.
 */
package app.graphql.responses

import app.graphql.ErrorDetailsInfo
import app.graphql.NgpSSOLoginData
import app.graphql.adapters.ProfileFields
import apollo.payload.ErrorCode
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the answer to an SSO login: the account and its profiles, or the error it gave. */
object NgpSSOLoginAdapter : Adapter<NgpSSOLoginData> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NgpSSOLoginData {
        // A null loginSSO yields data with no payload rather than failing.
        val login = ResponseFields.obj(ResponseFields.read(reader), "loginSSO") ?: return NgpSSOLoginData(null)
        // An account must list its profiles: the !! throws when profiles is null, and each profile
        // map is built by ProfileFields.read.
        val account = ResponseFields.obj(login, "account")?.let {
            NgpSSOLoginData.Account(NgpSSOLoginData.Profiles(NgpSSOLoginData.GamerProfile(it["guid"] as String, ResponseFields.list(it, "profiles")!!.map(ProfileFields::read))))
        }
        // Only a non-null type makes an error, and a type that matches no ErrorCode rawValue
        // becomes UNKNOWN__ instead of throwing.
        val error = (login["type"] as String?)?.let { type ->
            NgpSSOLoginData.ProfileError(
                ErrorCode.values().find { it.rawValue == type } ?: ErrorCode.UNKNOWN__,
                (login["message"] as String?)?.let { ErrorDetailsInfo(it) },
            )
        }
        return NgpSSOLoginData(NgpSSOLoginData.LoginSSO(login["__typename"] as String, account, error))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NgpSSOLoginData) {
        // Absent parts are written as null values, so the keys match the ones fromJson looks up.
        val login = value.loginSSO?.let {
            mapOf(
                "__typename" to it.__typename,
                "account" to it.profile?.profiles?.gamerProfile?.let { account ->
                    mapOf("guid" to account.id, "profiles" to account.items.map(ProfileFields::write))
                },
                "type" to it.profileError?.type?.rawValue,
                "message" to it.profileError?.errorDetails?.message,
            )
        }
        ResponseFields.write(writer, mapOf("loginSSO" to login))
    }
}
