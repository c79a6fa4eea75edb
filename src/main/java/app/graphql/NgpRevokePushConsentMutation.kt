/*
 * Describes a GraphQL mutation that sends a push device token and reads back a nullable
 * registration timestamp and optional errors. serializeVariables writes the token. The adapter
 * from adapter() builds Data from the reply, and rootField() gives the selection tree under
 * "data". document() throws instead of returning the query text, so the operation is only sent by
 * id().
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import apollo.payload.MutationRootType
import app.graphql.adapter.NgpRevokePushConsentMutationAdapter
import app.graphql.selections.NgpRevokePushConsentSelections

data class NgpRevokePushConsentMutation(
  val pushDeviceToken: String
) : Mutation<NgpRevokePushConsentMutation.Data> {
  override fun id(): String = "eefd59ad-c44b-4fc7-80b7-1f46e40dd1dd"

  override fun document(): String =
      throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "NgpRevokePushConsent"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    writer.name("pushDeviceToken")
    // Writes the key before the value into an object the caller opened; the token is non-null, so
    // a JSON string is always written.
    StringAdapter.toJson(writer, customScalarAdapters, pushDeviceToken)
  }

  override fun adapter(): Adapter<Data> = NgpRevokePushConsentMutationAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = MutationRootType.type()
  ).selections(NgpRevokePushConsentSelections.__root).build()

  data class Data(
    val ngpRevokePushConsent: NgpRevokePushConsent
  ) : Mutation.Data {
    data class NgpRevokePushConsent(
      val __typename: String,
      val deviceRegisteredAt: Any?,
      val errors: List<Error>?
    ) {
      data class Error(
        val message: String
      )
    }
  }

  companion object
}
