/*
 * Describes a GraphQL mutation that takes no variables and whose reply carries only a __typename.
 * serializeVariables writes nothing, and the adapter from adapter() parses the reply into Data.
 * document() throws, so the request is identified by id() alone.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import apollo.payload.MutationRootType
import app.graphql.adapter.ResetPreferredLanguageMutationAdapter
import app.graphql.selections.ResetPreferredLanguageSelections

/**
 * A plain class rather than a data class, so equals falls back to identity, and two separate
 * instances never compare equal even though they hold no state.
 */
class ResetPreferredLanguageMutation : Mutation<ResetPreferredLanguageMutation.Data> {
  override fun id(): String = "c72cd8f0-4f68-4dc4-8427-09ce88f47fd7"

  override fun document(): String =
      throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "ResetPreferredLanguage"

  /**
   * Empty on purpose, because there are no variables: the variables object the caller opens stays
   * empty.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
  }

  override fun adapter(): Adapter<Data> = ResetPreferredLanguageMutationAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = MutationRootType.type()
  ).selections(ResetPreferredLanguageSelections.__root).build()

  data class Data(
    val resetPreferredLanguage: ResetPreferredLanguage
  ) : Mutation.Data {
    // Only __typename is read, so a parsed reply tells the caller the result's type name and
    // nothing more.
    data class ResetPreferredLanguage(
      val __typename: String
    )
  }

  companion object
}
