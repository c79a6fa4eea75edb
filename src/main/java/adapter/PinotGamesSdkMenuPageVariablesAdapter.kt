/*
 * Writes the menu page query's variables, delegating each image size to
 * GameImageParamsInputAdapter wrapped by obj() so that it becomes a nested object.
 */
package adapter

import adapters.GameImageParamsInputAdapter
import app.graphql.PinotGamesSdkMenuPageQuery
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableIntAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

/** Writes the variables of [PinotGamesSdkMenuPageQuery]; the entity cursor is always null. */
object PinotGamesSdkMenuPageVariablesAdapter {
    /**
     * Writes names and values only, so the caller must have opened the enclosing object.
     */
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PinotGamesSdkMenuPageQuery) {
        writer.name("first_entities")
        // A null firstEntities is written as JSON null, so the key is always present.
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.firstEntities)
        writer.name("entityCursor").nullValue()
        writer.name("imageParamsForGamesIcon")
        GameImageParamsInputAdapter.obj().toJson(writer, customScalarAdapters, value.imageParamsForGamesIcon)
        writer.name("imageParamsForBanner")
        GameImageParamsInputAdapter.obj().toJson(writer, customScalarAdapters, value.imageParamsForBanner)
        writer.name("pinotGamesSdkRequestOptionsInput")
        // Built by hand as an object with one key, holding the menuList enum constant's name.
        writer.beginObject().name("menuList").value(value.pinotGamesSdkRequestOptionsInput.menuList.name).endObject()
    }
}
