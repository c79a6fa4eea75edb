/*
 * Describes one GraphQL mutation that accepts a friendship invitation. The input object is sent as
 * the only variable, and the paired adapter reads the reply into Data. id() and name() identify
 * the operation, while document() always throws IllegalStateException, so callers must not ask for
 * the query text. rootField() joins the mutation root type to the shared selection list.
 */
package app.graphql

import adapters.AcceptFriendshipInvitationInputAdapter
import app.graphql.adapters.AcceptFriendshipInvitationMutationAdapter
import app.graphql.selections.AcceptFriendshipInvitationSelections
import apollo.payload.AcceptFriendshipInvitationInput
import apollo.payload.MutationRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class AcceptFriendshipInvitationMutation(val input: AcceptFriendshipInvitationInput) :
    Mutation<AcceptFriendshipInvitationMutation.Data> {
    override fun id(): String = "d9636a53-f9b5-4191-87be-16201b51f747"

    override fun document(): String = throw IllegalStateException(
        "The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it"
    )

    override fun name(): String = "NgpFriendshipAcceptInvitation"

    /**
     * Writes only the key "input" and its value, so the caller must already have opened the
     * enclosing JSON object. obj() makes the input adapter write the nested object's own braces.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("input")
        AcceptFriendshipInvitationInputAdapter.obj().toJson(writer, customScalarAdapters, input)
    }

    override fun adapter(): Adapter<Data> = AcceptFriendshipInvitationMutationAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = MutationRootType.type()
    ).selections(
        AcceptFriendshipInvitationSelections.selections
    ).build()

    override fun toString(): String = "NgpFriendshipAcceptInvitationMutation(input=$input)"

    companion object

    /**
     * The result field itself is never null; only its errors list may be null.
     */
    data class Data(val ngpFriendshipAcceptInvitation: NgpFriendshipAcceptInvitation) : Mutation.Data {
        /** __typename tells success from failure; a failure carries its errors. */
        data class NgpFriendshipAcceptInvitation(val __typename: String, val errors: List<Error>?) {
            data class Error(val message: String)
        }
    }
}
