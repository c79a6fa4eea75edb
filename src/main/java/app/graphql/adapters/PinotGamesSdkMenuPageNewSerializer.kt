/*
 * Writes the menu page query's variables in a fixed order. These are the options path, a fixed
 * grid size, the caller's row cursor, three nulls and two image-parameter objects. Only options,
 * rowCursor and the image parameters come from the query; everything else is constant.
 */
package app.graphql.adapters

import adapters.GameImageParamsInputAdapter
import app.graphql.PinotGamesSdkMenuPageNewQuery
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/** Writes the variables of [PinotGamesSdkMenuPageNewQuery]: 10 rows of 10 columns; cursors and versions other than the row cursor are null. */
object PinotGamesSdkMenuPageNewSerializer {
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotGamesSdkMenuPageNewQuery) {
        writer.name("options")
        // Null options writes JSON null. Otherwise an object is written that holds only path.
        if (value.options == null) writer.nullValue() else writer.beginObject().name("path").value(value.options.path).endObject()
        // Rows and cols are always 10, whatever the query holds.
        writer.name("rows").value(10)
        writer.name("cols").value(10)
        writer.name("rowCursor")
        // NullableStringAdapter writes the cursor as a string, or as null when it is null.
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.rowCursor)
        // entityCursor, pageVersion and sectionVersion are always sent as null.
        writer.name("entityCursor").nullValue()
        writer.name("pageVersion").nullValue()
        writer.name("sectionVersion").nullValue()
        writer.name("imageParamsForBoxart")
        // obj() makes each image-parameter value come out as a JSON object.
        GameImageParamsInputAdapter.obj().toJson(writer, customScalarAdapters, value.imageParamsForBoxart)
        writer.name("imageParamsForAppIcon")
        GameImageParamsInputAdapter.obj().toJson(writer, customScalarAdapters, value.imageParamsForAppIcon)
    }
}
