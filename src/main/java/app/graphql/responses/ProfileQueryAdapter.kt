/*
 * Streams the getParticipantLookup union in and out of JSON with JsonReader and JsonWriter rather
 * than the map helpers. The outer adapter finds the root field and hands it to Lookup, which
 * gathers the fields of either union member in one loop and then uses __typename to decide whether
 * to build a ParticipantExportResponse, a ProfileError or neither. readSingle and writeSingle let
 * each one-field wrapper object stand for its single string.
 */
package app.graphql.responses

import app.graphql.ProfileResponseData
import app.graphql.ProfileResponseData.AccessToken
import app.graphql.ProfileResponseData.GamerProfile
import app.graphql.ProfileResponseData.ParticipantExportResponse
import app.graphql.ProfileResponseData.ParticipantLookup
import app.graphql.ProfileResponseData.ProfileError
import app.graphql.ProfileResponseData.UserParticipantId
import apollo.payload.ProfileErrorType
import apollo.payload.ParticipantExportResponseType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.checkFieldNotMissing
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj

/** Reads and writes the data of [app.graphql.ProfileQuery]. */
object ProfileQueryAdapter : Adapter<ProfileResponseData> {
    /**
     * selectName returns an index into this list, and that index is what the when branches test,
     * so the order must match them.
     */
    private val RESPONSE_NAMES = listOf("getParticipantLookup")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ProfileResponseData {
        var lookup: ParticipantLookup? = null
        // Any result other than 0 ends the loop, and lookup stays null if the key was never seen.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() opens and closes the JSON object around Lookup, which is why Lookup reads
                // its fields without beginObject, and nullable() turns a JSON null into a null
                // lookup.
                0 -> lookup = Lookup.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return ProfileResponseData(lookup)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ProfileResponseData) {
        // No beginObject or endObject here, because the enclosing object is left to the caller.
        writer.name("getParticipantLookup")
        Lookup.obj().nullable().toJson(writer, customScalarAdapters, value.getParticipantLookup)
    }

    /** The lookup's fields of both answers are read in one pass; __typename says which answer they make. */
    private object Lookup : Adapter<ParticipantLookup> {
        private val RESPONSE_NAMES = listOf("__typename", "userParticipantId", "gamerProfile", "accessToken", "errorType", "message")

        override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ParticipantLookup {
            // Every field starts null and is filled only when seen, so keys may arrive in any
            // order and the other member's fields simply stay unset.
            var typename: String? = null
            var userParticipantId: UserParticipantId? = null
            var gamerProfileId: String? = null
            var token: String? = null
            var errorType: String? = null
            var message: String? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                    // A null userParticipantId object, or one without an id, leaves
                    // userParticipantId null.
                    1 -> userParticipantId = readSingle(reader, "id")?.let { UserParticipantId(it) }
                    2 -> gamerProfileId = readSingle(reader, "id")
                    3 -> token = readSingle(reader, "token")
                    4 -> errorType = StringAdapter.fromJson(reader, customScalarAdapters)
                    5 -> message = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // checkFieldNotMissing throws if __typename was never read.
            checkFieldNotMissing(typename, "__typename")
            var participant: ParticipantExportResponse? = null
            var error: ProfileError? = null
            // If __typename equals ParticipantExportResponseType's name, gamerProfile and
            // accessToken are required and a participant is built. If it equals ProfileErrorType's
            // name, only errorType is required. Any other typename gives a lookup with both parts
            // null.
            when (typename) {
                ParticipantExportResponseType.type.name -> {
                    checkFieldNotMissing(gamerProfileId, "gamerProfile")
                    checkFieldNotMissing(token, "accessToken")
                    participant = ParticipantExportResponse(userParticipantId, GamerProfile(gamerProfileId!!), AccessToken(token!!))
                }
                ProfileErrorType.type.name -> {
                    checkFieldNotMissing(errorType, "errorType")
                    error = ProfileError(errorType!!, message)
                }
            }
            return ParticipantLookup(typename!!, participant, error)
        }

        /** Reads an object of one string field (or null); its id stands for the whole object. */
        private fun readSingle(reader: JsonReader, name: String): String? {
            // A JSON null is consumed and returns null, so the caller treats an absent object like
            // an absent id.
            if (reader.peek() == JsonReader.Token.NULL) {
                reader.nextNull()
                return null
            }
            var value: String? = null
            reader.beginObject()
            // Keys other than name are skipped. If name occurs twice the last value wins, and if
            // it never occurs the result is null.
            while (reader.hasNext()) {
                if (reader.nextName() == name) value = NullableStringAdapter.fromJson(reader, CustomScalarAdapters.Empty) else reader.skipValue()
            }
            reader.endObject()
            return value
        }

        override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParticipantLookup) {
            // Only the parts that are present are written: a lookup with neither part writes just
            // __typename, and one with both writes both groups.
            writer.name("__typename").value(value.__typename)
            value.participantExportResponse?.let {
                writer.name("userParticipantId")
                // userParticipantId is written as JSON null when absent, while gamerProfile and
                // accessToken are always written as objects.
                writeSingle(writer, customScalarAdapters, "id", it.userParticipantId?.id, it.userParticipantId == null)
                writer.name("gamerProfile")
                writeSingle(writer, customScalarAdapters, "id", it.gamerProfile.id, false)
                writer.name("accessToken")
                writeSingle(writer, customScalarAdapters, "token", it.accessToken.token, false)
            }
            value.profileError?.let {
                writer.name("errorType").value(it.errorType)
                writer.name("message")
                NullableStringAdapter.toJson(writer, customScalarAdapters, it.message)
            }
        }

        /**
         * With isNull true this writes JSON null in place of the object; otherwise it writes an
         * object whose single key holds value, which may itself be null.
         */
        private fun writeSingle(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, name: String, value: String?, isNull: Boolean) {
            if (isNull) {
                writer.nullValue()
                return
            }
            writer.beginObject().name(name)
            NullableStringAdapter.toJson(writer, customScalarAdapters, value)
            writer.endObject()
        }
    }
}
