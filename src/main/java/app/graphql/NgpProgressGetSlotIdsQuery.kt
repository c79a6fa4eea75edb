/*
 * Describes a GraphQL query with no variables that reads progress slot IDs, typed with
 * NgpProgressGetSlotIdsData so its adapter needs no cast. serializeVariables() writes nothing.
 * With no equals or hashCode defined, two instances are equal only when they are the same object.
 */
package app.graphql

import app.graphql.responses.NgpProgressGetSlotIdsAdapter
import app.graphql.selections.NgpProgressGetSlotIdsSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class NgpProgressGetSlotIdsQuery : Query<NgpProgressGetSlotIdsData> {
  override fun id(): String = ID

  override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type())
      .selections(NgpProgressGetSlotIdsSelections.__root)
      .build()

  override fun name(): String = OPERATION_NAME

  /**
   * Throws on every call, so the ID, not any query text, identifies this operation.
   */
  override fun document(): String = throw
    IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun adapter(): Adapter<NgpProgressGetSlotIdsData> = NgpProgressGetSlotIdsAdapter.obj()

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit {
  }

  companion object {
    val ID: String = "9ccc55a3-6212-433f-bfe2-bc6d701529a8"

    val OPERATION_NAME: String = "NgpProgressGetSlotIds"
  }
}
