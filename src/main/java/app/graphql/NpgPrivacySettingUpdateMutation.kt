/*
 * Describes a GraphQL mutation that changes one privacy setting, packaged for the Apollo Kotlin
 * runtime, with nested types for the reply. The whole PrivacySettingUpdateInput goes out as one
 * variable through its own adapter, and equality and hashing follow that input's equals and
 * hashCode. adapter() is exposed as plain Mutation.Data, so readers must cast. document() throws,
 * so the ID is the only identifier.
 */
package app.graphql

import apollo.payload.PrivacySettingUpdateInput
import app.graphql.responses.NpgPrivacySettingUpdateAdapter
import app.graphql.selections.NpgPrivacySettingUpdateSelections
import apollo.payload.MutationRootType
import adapters.NpgPrivacySettingUpdateInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class NpgPrivacySettingUpdateMutation(
        input: PrivacySettingUpdateInput
) : Mutation<Mutation.Data> {
  val input: PrivacySettingUpdateInput

  init {
    this.input = input
  }

  override fun id(): String = ID

  override fun rootField(): CompiledField = CompiledField.Builder("data",
      MutationRootType.type())
      .selections(NpgPrivacySettingUpdateSelections.__root)
      .build()

  override fun name(): String = OPERATION_NAME

  override fun document(): String = throw 
    IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  @Suppress("UNCHECKED_CAST")
  override fun adapter(): Adapter<Mutation.Data> =
      NpgPrivacySettingUpdateAdapter.obj() as Adapter<Mutation.Data>

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit {
    writer.name("input")
    // The adapter decides how the input's fields, including any nulls, are written.
    NpgPrivacySettingUpdateInputAdapter.obj().toJson(writer, customScalarAdapters,
        input)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    } else if (other !is NpgPrivacySettingUpdateMutation) {
      return false
    }
    if (input != other.input) return false
    return true
  }

  override fun hashCode(): Int = input.hashCode()

  override fun toString(): String = "NpgPrivacySettingUpdateMutation(input=${input})"

  companion object {
    val ID: String = "4714a1c1-62ed-4664-bca0-b4e8d190e348"

    val OPERATION_NAME: String = "NpgPrivacySettingUpdate"
  }

  /** The setting as the server now holds it, or the errors that kept it from changing. */
  data class Data(val npgPrivacySettingUpdate: NpgPrivacySettingUpdate) : Mutation.Data {
    /**
     * The result itself is non-null, but setting, value and errors are each nullable, so a reader
     * must handle a reply that carries only __typename with the rest null; __typename names the
     * GraphQL type of the result.
     */
    data class NpgPrivacySettingUpdate(val __typename: String, val setting: String?, val value: String?, val errors: List<Error>?) {
      data class Error(val message: String)
    }
  }
}
