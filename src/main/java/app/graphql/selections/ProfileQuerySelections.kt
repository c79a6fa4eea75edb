/*
 * Builds the getParticipantLookup selection directly with Apollo's CompiledField, CompiledFragment
 * and UnionType builders instead of the SelectionFields helpers. __typename plus one inline
 * fragment per union member lets the response fill in whichever member applies, and
 * ProfileQueryAdapter reads those same fields back.
 */
package app.graphql.selections

import apollo.payload.ProfileErrorType
import apollo.payload.ParticipantExportResponseType
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledStringType
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.UnionType
import com.apollographql.apollo3.api.notNull

/** What [app.graphql.ProfileQuery] asks for. */
object ProfileQuerySelections {
    private val string = CompiledStringType

    /**
     * Builds an object field that holds exactly one child field, and notNull marks the object type
     * non-null.
     */
    private fun field(name: String, type: String, child: CompiledField, notNull: Boolean) =
        CompiledField.Builder(name, ObjectType.Builder(type).build().let { if (notNull) it.notNull() else it })
            .selections(listOf(child)).build()

    /**
     * Only userParticipantId and its id are nullable. gamerProfile and accessToken are non-null
     * objects with non-null children, which ProfileQueryAdapter requires when reading a
     * participant.
     */
    private val participant: List<CompiledSelection> = listOf(
        field("userParticipantId", "UserParticipantId", CompiledField.Builder("id", string).build(), false),
        field("gamerProfile", "GamerProfile", CompiledField.Builder("id", string.notNull()).build(), true),
        field("accessToken", "AccessToken", CompiledField.Builder("token", string.notNull()).build(), true),
    )

    private val profileError: List<CompiledSelection> = listOf(
        CompiledField.Builder("errorType", string.notNull()).build(),
        CompiledField.Builder("message", string).build(),
    )

    /**
     * Each fragment's type condition is its member's type name, the same name ProfileQueryAdapter
     * compares with __typename.
     */
    private val lookup: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", string.notNull()).build(),
        CompiledFragment.Builder(ParticipantExportResponseType.type.name, listOf(ParticipantExportResponseType.type.name))
            .selections(participant).build(),
        CompiledFragment.Builder(ProfileErrorType.type.name, listOf(ProfileErrorType.type.name))
            .selections(profileError).build(),
    )

    val root: List<CompiledSelection> = listOf(
        CompiledField.Builder("getParticipantLookup", UnionType("ParticipantLookup", ParticipantExportResponseType.type, ProfileErrorType.type))
            .arguments(listOf("id", "name", "sessionId").map { CompiledArgument.Builder(it, CompiledVariable(it)).build() })
            .selections(lookup)
            .build(),
    )
}
