/*
 * Describes a GraphQL mutation that saves one preferred-language string, packaged for the Apollo
 * Kotlin runtime. serializeVariables() writes the string under preferredLanguage, and rootField()
 * and adapter() cover the reply. Two mutations are equal and hash alike when their strings match.
 * document() throws, so the ID is the only identifier.
 */
package app.graphql

import app.graphql.responses.SavePreferredLanguageMutationAdapter
import app.graphql.selections.SavePreferredLanguageSelections
import apollo.payload.MutationRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class SavePreferredLanguageMutation(
        preferredLanguage: String
) : Mutation<Mutation.Data> {
  val preferredLanguage: String

  init {
    this.preferredLanguage = preferredLanguage
  }

  override fun id(): String = ID

  override fun rootField(): CompiledField = CompiledField.Builder("data",
      MutationRootType.type())
      .selections(SavePreferredLanguageSelections.__root)
      .build()

  override fun name(): String = OPERATION_NAME

  override fun document(): String = throw 
    IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  /**
   * Exposed as plain Mutation.Data, so code reading the result must cast to the adapter's concrete
   * type.
   */
  @Suppress("UNCHECKED_CAST")
  override fun adapter(): Adapter<Mutation.Data> =
      SavePreferredLanguageMutationAdapter.obj() as Adapter<Mutation.Data>

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit {
    writer.name("preferredLanguage")
    // The value is written exactly as given; nothing here checks its format.
    StringAdapter.toJson(writer, customScalarAdapters, preferredLanguage)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    } else if (other !is SavePreferredLanguageMutation) {
      return false
    }
    // Equality is by string content, so the same language given twice yields equal mutations,
    // while a difference in letter case makes them unequal.
    if (preferredLanguage != other.preferredLanguage) return false
    return true
  }

  override fun hashCode(): Int = preferredLanguage.hashCode()

  override fun toString(): String = "SavePreferredLanguageMutation(preferredLanguage=${preferredLanguage})"

  companion object {
    val ID: String = "d26e1394-f61f-425a-a286-ca6941530107"

    val OPERATION_NAME: String = "SavePreferredLanguage"
  }
}
