package app.graphql.responses

import app.graphql.ErrorDetailsInfo
import app.graphql.ProfileResponse
import app.graphql.adapters.ProfileFields
import apollo.payload.ErrorCode
import app.graphql.adapters.ResponseFields
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter

/** Reads and writes the answer to an SSO login: the account and its profiles, or the error it gave. */
object NgpSSOLoginAdapter : Adapter<ProfileResponse> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProfileResponse {
        val login = ResponseFields.obj(ResponseFields.read(reader), "loginSSO") ?: return ProfileResponse(null)
        val account = ResponseFields.obj(login, "account")?.let {
            ProfileResponse.Account(ProfileResponse.Profiles(ProfileResponse.GamerProfile(it["guid"] as String, ResponseFields.list(it, "profiles")!!.map(ProfileFields::read))))
        }
        val error = (login["type"] as String?)?.let { type ->
            ProfileResponse.ProfileError(
                ErrorCode.values().find { it.rawValue == type } ?: ErrorCode.UNKNOWN__,
                (login["message"] as String?)?.let { ErrorDetailsInfo(it) },
            )
        }
        return ProfileResponse(ProfileResponse.LoginSSO(login["__typename"] as String, account, error))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProfileResponse) {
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
