/*
 * Defines a GraphQL mutation that removes a friend, serializing one input object as the variable
 * input and parsing the reply through RemoveFriendMutationAdapter into Data. The result is a
 * single field whose __typename and optional errors list tell the caller whether the removal
 * succeeded.
 */
package app.graphql

import adapters.RemoveFriendInputAdapter
import apollo.payload.MutationRootType
import apollo.payload.RemoveFriendInput
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import responseadapters.RemoveFriendMutationAdapter
import selections.RemoveFriendSelections

data class NgpFriendshipRemoveFriendMutation(
    val input: RemoveFriendInput,
) : Mutation<Mutation.Data> {
    override fun adapter(): Adapter<Mutation.Data> = RemoveFriendMutationAdapter.obj()

    override fun document(): String = error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = ""

    override fun name(): String = "NgpFriendshipRemoveFriend"

    override fun rootField(): CompiledField = CompiledField.Builder(name = "data",
        type = MutationRootType.type).selections(RemoveFriendSelections.selections).build()

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("input")
        // The input object is serialized by its own adapter rather than a scalar adapter, so its
        // JSON field layout is defined in RemoveFriendInputAdapter.
        RemoveFriendInputAdapter.obj().toJson(writer, customScalarAdapters, input)
    }

    data class Data(val ngpFriendshipRemoveFriend: NgpFriendshipRemoveFriend) : Mutation.Data {
        /** __typename tells success from failure; a failure carries its errors. */
        data class NgpFriendshipRemoveFriend(val __typename: String, val errors: List<Error>?) {
            /**
             * Only the message text of each error is kept.
             */
            data class Error(val message: String)
        }
    }
}
