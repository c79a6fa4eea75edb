/*
 * Describes a GraphQL mutation that saves a slot by sending its name, an optional snapshot id,
 * string data and an optional crc, and reads back who last updated the slot and when.
 * serializeVariables writes the four variables in a fixed order. The adapter from adapter() parses
 * the reply into Data. document() throws, so only id() can name the request.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import apollo.payload.MutationRootType
import app.graphql.adapter.NgpProgressSaveSlotMutationAdapter
import app.graphql.selections.NgpProgressSaveSlotSelections

data class NgpProgressSaveSlotMutation(
  val slotName: String,
  val snapShotId: String?,
  val base64Data: String,
  val crc: String?
) : Mutation<NgpProgressSaveSlotMutation.Data> {
  override fun id(): String = "af94a39b-8da4-47d1-911c-29050f75ca06"

  override fun document(): String =
      throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

  override fun name(): String = "NgpProgressSaveSlot"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    // Writes into an object the caller has already opened; the required strings use StringAdapter,
    // and the nullable ones use NullableStringAdapter.
    writer.name("slotName")
    StringAdapter.toJson(writer, customScalarAdapters, slotName)
    writer.name("snapShotId")
    // When snapShotId is null, NullableStringAdapter writes a JSON null, so the key is still sent
    // rather than left out; crc below works the same way.
    NullableStringAdapter.toJson(writer, customScalarAdapters, snapShotId)
    writer.name("base64Data")
    // Written exactly as passed in, because nothing here encodes or checks the string before it is
    // sent.
    StringAdapter.toJson(writer, customScalarAdapters, base64Data)
    writer.name("crc")
    NullableStringAdapter.toJson(writer, customScalarAdapters, crc)
  }

  override fun adapter(): Adapter<Data> = NgpProgressSaveSlotMutationAdapter.Data.obj()

  override fun rootField(): CompiledField = CompiledField.Builder(
      name = "data",
      type = MutationRootType.type()
  ).selections(NgpProgressSaveSlotSelections.__root).build()

  data class Data(
    val ngpProgressSaveSlot: NgpProgressSaveSlot
  ) : Mutation.Data {
    data class NgpProgressSaveSlot(
      val __typename: String,
      val errors: List<Error>?,
      val updatedAt: Any?,
      val updatedBy: String?
    ) {
      data class Error(
        val message: String
      )
    }
  }

  companion object
}
