/*
 * Builds the ParticipantExportResponse object type once, when the companion is first loaded, and
 * shares it.
 */
package apollo.payload

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of a participant lookup that found the profile's participant. */
class ParticipantExportResponseType {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "ParticipantExportResponse").build()
    }
}
