/*
 * Describes a GraphQL mutation that sends a list of achievement-read inputs, packaged for the
 * Apollo Kotlin runtime. The list goes out as one JSON array under the input variable, while
 * rootField() and adapter() cover the response. Equality and hashing follow the list's contents.
 * document() throws, so the ID is the mutation's only identifier.
 */
package app.graphql

import apollo.payload.AchievementReadInput
import app.graphql.responses.MarkAchievementsAsReadAdapter
import app.graphql.selections.MarkAchievementsAsReadSelections
import apollo.payload.MutationRootType
import adapters.AchievementReadInputAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

class MarkAchievementsAsReadMutation(
        input: ArrayList<AchievementReadInput>
) : Mutation<Mutation.Data> {
  val input: List<AchievementReadInput>

  init {
    // The list is kept as passed, not copied, so later changes to the caller's ArrayList show up
    // in equals, hashCode and the serialized variables.
    this.input = input
  }

  override fun id(): String = ID

  override fun rootField(): CompiledField = CompiledField.Builder("data",
      MutationRootType.type())
      .selections(MarkAchievementsAsReadSelections.__root)
      .build()

  override fun name(): String = OPERATION_NAME

  override fun document(): String = throw
    IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  @Suppress("UNCHECKED_CAST")
  override fun adapter(): Adapter<Mutation.Data> =
      MarkAchievementsAsReadAdapter.obj() as Adapter<Mutation.Data>

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit {
    writer.name("input")
    // list() wraps the element adapter so the whole list is written as one JSON array in list
    // order; an empty list writes an empty array.
    AchievementReadInputAdapter.obj().list().toJson(writer, customScalarAdapters, input)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    } else if (other !is MarkAchievementsAsReadMutation) {
      return false
    }
    if (input != other.input) return false
    return true
  }

  override fun hashCode(): Int = input.hashCode()

  override fun toString(): String = "MarkAchievementsAsReadMutation(input=${input})"

  companion object {
    val ID: String = "855edc7e-4dbd-4e5f-9f57-dfef7f6327d8"

    val OPERATION_NAME: String = "markAchievementsAsRead"
  }
}
