/*
 * Describes a GraphQL mutation that sends one NgpPlayerPrivacyRemoveBlockInput as the variable
 * input and reads back a result made of several optional lists and a flag. serializeVariables
 * hands the object to its input adapter. The adapter from adapter() fills the Data tree, and
 * rootField() gives the selections under "data". document() throws, so the operation goes out by
 * id() only.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import apollo.payload.MutationRootType
import apollo.payload.NgpPlayerPrivacyRemoveBlockInput
import apollo.payload.adapter.NgpPlayerPrivacyRemoveBlockInputAdapter
import app.graphql.adapter.NgpPlayerPrivacyRemoveBlockMutationAdapter
import app.graphql.selections.NgpPlayerPrivacyRemoveBlockSelections

data class NgpPlayerPrivacyRemoveBlockMutation(
  val input: NgpPlayerPrivacyRemoveBlockInput
) : Mutation<NgpPlayerPrivacyRemoveBlockMutation.Data> {
  override fun id(): String = "62307651-ced5-4020-a3a4-279bd55106a4"

  override fun document(): String =
      throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "NgpPlayerPrivacyRemoveBlock"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    writer.name("input")
    // Adds one "input" entry to a variables object the caller opened; the nested fields are
    // written by NgpPlayerPrivacyRemoveBlockInputAdapter, not here.
    NgpPlayerPrivacyRemoveBlockInputAdapter.obj().toJson(writer, customScalarAdapters, input)
  }

  override fun adapter(): Adapter<Data> = NgpPlayerPrivacyRemoveBlockMutationAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = MutationRootType.type()
  ).selections(NgpPlayerPrivacyRemoveBlockSelections.__root).build()

  data class Data(
    val ngpPlayerPrivacyRemoveBlock: NgpPlayerPrivacyRemoveBlock
  ) : Mutation.Data {
    data class NgpPlayerPrivacyRemoveBlock(
      val __typename: String,
      val errors: List<Error>?,
      val countriesDeleted: List<String>?,
      val countriesInserted: List<String>?,
      val exc: List<String>?,
      val pt: List<String>?,
      val emergencyMode: Boolean?
    ) {
      data class Error(
        val message: String
      )
    }
  }

  companion object
}
