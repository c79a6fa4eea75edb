/*
 * Describes a GraphQL mutation that sends one NgpFriendshipSendInvitationInput object as the
 * variable input and reads back an invitation result. The input adapter serializes the nested
 * object inside serializeVariables. The adapter from adapter() parses the reply into Data, and
 * rootField() gives the selection tree under "data". document() throws, so the request can only be
 * sent by id().
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import apollo.payload.MutationRootType
import apollo.payload.NgpFriendshipSendInvitationInput
import apollo.payload.adapter.NgpFriendshipSendInvitationInputAdapter
import app.graphql.adapter.NgpFriendshipSendInvitationMutationAdapter
import app.graphql.selections.NgpFriendshipSendInvitationSelections

data class NgpFriendshipSendInvitationMutation(
  val input: NgpFriendshipSendInvitationInput
) : Mutation<NgpFriendshipSendInvitationMutation.Data> {
  override fun id(): String = "e3c25798-0187-4b50-a9da-3a37adc37478"

  override fun document(): String =
      throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "NgpFriendshipSendInvitation"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    writer.name("input")
    // Adds the single "input" entry to a variables object the caller has already opened; every
    // field inside it is written by NgpFriendshipSendInvitationInputAdapter.
    NgpFriendshipSendInvitationInputAdapter.obj().toJson(writer, customScalarAdapters, input)
  }

  override fun adapter(): Adapter<Data> = NgpFriendshipSendInvitationMutationAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = MutationRootType.type()
  ).selections(NgpFriendshipSendInvitationSelections.__root).build()

  data class Data(
    val ngpFriendshipSendInvitation: NgpFriendshipSendInvitation
  ) : Mutation.Data {
    data class NgpFriendshipSendInvitation(
      val __typename: String,
      val newInvitationCode: String?,
      val str1: String?,
      val str2: String?,
      val str3: String?,
      val errors: List<Error>?
    ) {
      /**
       * Each error holds nothing but a non-null message string.
       */
      data class Error(
        val message: String
      )
    }
  }

  companion object
}
