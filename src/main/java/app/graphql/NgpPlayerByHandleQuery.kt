/*
 * Describes a GraphQL query that looks up a player by handle, packaged for the Apollo Kotlin
 * runtime, with a nested Data type for the reply. The handle is serialized by its own adapter as
 * the single variable, and two queries are equal when their handles are equal. adapter() is
 * exposed as plain Query.Data, so callers cast before reading fields. document() throws, so the ID
 * is the only identifier.
 */
package app.graphql

import apollo.payload.PlayerHandle
import apollo.payload.QueryRootType
import app.graphql.responses.NgpPlayerByHandleAdapter
import app.graphql.selections.NgpPlayerByHandleSelections
import adapters.PlayerHandleAdapter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class NgpPlayerByHandleQuery(
        handle: PlayerHandle
) : Query<Query.Data> {
  val handle: PlayerHandle

  init {
    this.handle = handle
  }

  override fun id(): String = ID

  override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type())
      .selections(NgpPlayerByHandleSelections.__root)
      .build()

  override fun name(): String = OPERATION_NAME

  override fun document(): String = throw 
    IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  @Suppress("UNCHECKED_CAST")
  override fun adapter(): Adapter<Query.Data> = NgpPlayerByHandleAdapter.obj() as Adapter<Query.Data>

  override fun serializeVariables(writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters): Unit {
    writer.name("handle")
    // The handle is written by PlayerHandleAdapter rather than a scalar adapter, so its JSON shape
    // is whatever that adapter produces.
    PlayerHandleAdapter.obj().toJson(writer, customScalarAdapters, handle)
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    } else if (other !is NgpPlayerByHandleQuery) {
      return false
    }
    if (handle != other.handle) return false
    return true
  }

  override fun hashCode(): Int = handle.hashCode()

  override fun toString(): String = "NgpPlayerByHandleQuery(handle=${handle})"

  companion object {
    val ID: String = "3b8f6600-6e98-4d7f-9d9a-12fca8b0e81a"

    val OPERATION_NAME: String = "NgpPlayerByHandle"
  }

  /** The player with the handle, or null when no player has it. */
  data class Data(val playerByHandle: Player?) : Query.Data {
    /**
     * Both fields are non-null, so a player that is found always carries an id and a handle.
     */
    data class Player(val playerId: String, val handle: String)
  }
}
