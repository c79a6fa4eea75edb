/*
 * Describes one GraphQL mutation that rejects a friendship invitation. The input object is sent as
 * the only variable, and the paired adapter reads the reply into Data. id() and name() identify
 * the operation, while document() always throws IllegalStateException, so callers must not ask for
 * the query text. rootField() joins the mutation root type to the shared selection list.
 */
package app.graphql

import adapters.RejectFriendshipInvitationInputAdapter
import app.graphql.adapters.RejectFriendshipInvitationMutationAdapter
import app.graphql.selections.RejectFriendshipInvitationSelections
import apollo.payload.MutationRootType
import apollo.payload.RejectFriendshipInvitationInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

data class RejectFriendshipInvitationMutation(val input: RejectFriendshipInvitationInput) :
    Mutation<RejectFriendshipInvitationMutation.Data> {
    override fun id(): String = "4a5c0a0a-6856-4c14-829b-f482f43a9eec"

    override fun document(): String = throw IllegalStateException(
        "The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it"
    )

    override fun name(): String = "NgpFriendshipRejectInvitation"

    /**
     * Writes only the key "input" and its value, so the caller must already have opened the
     * enclosing JSON object. obj() makes the input adapter write the nested object's own braces.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("input")
        RejectFriendshipInvitationInputAdapter.obj().toJson(writer, customScalarAdapters, input)
    }

    override fun adapter(): Adapter<Data> = RejectFriendshipInvitationMutationAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = MutationRootType.type()
    ).selections(
        RejectFriendshipInvitationSelections.selections
    ).build()

    override fun toString(): String = "NgpFriendshipRejectInvitationMutation(input=$input)"

    companion object

    /**
     * The result field itself is never null; only its errors list may be null.
     */
    data class Data(val ngpFriendshipRejectInvitation: NgpFriendshipRejectInvitation) : Mutation.Data {
        /** __typename tells success from failure; a failure carries its errors. */
        data class NgpFriendshipRejectInvitation(val __typename: String, val errors: List<Error>?) {
            data class Error(val message: String)
        }
    }
}
