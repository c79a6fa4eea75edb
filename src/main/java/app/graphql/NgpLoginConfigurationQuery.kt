package app.graphql

import app.graphql.responses.NgpLoginConfigurationAdapter
import app.graphql.selections.NgpLoginConfigurationSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/**
 * No variables and no equals or hashCode override, so two separate instances are never equal.
 */
class NgpLoginConfigurationQuery : Query<Query.Data> {
  override fun id(): String = ID

  override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.root.type())
      .selections(NgpLoginConfigurationSelections.__root)
      .build()

  override fun name(): String = OPERATION_NAME

  /**
   * Always throws; use id() instead.
   */
  override fun document(): String = throw 
    IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  @Suppress("UNCHECKED_CAST")
  override fun adapter(): Adapter<Query.Data> = NgpLoginConfigurationAdapter.obj() as Adapter<Query.Data>

  /**
   * Empty because the query declares no variables.
   */
  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit {
  }

  companion object {
    val ID: String = "ceffbc61-5b9f-4725-9bc5-3638896b3a91"

    val OPERATION_NAME: String = "NgpLoginConfiguration"
  }
}
