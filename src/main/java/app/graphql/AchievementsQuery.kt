/*
 * Binds the Achievements query, which takes no arguments, to the Apollo runtime: adapter() parses
 * the response into AchievementsData, and rootField() gives the normalized cache the root query
 * type with its selections.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import adapter.AchievementsDataAdapter
import apollo.payload.QueryRootType
import selections.AchievementsSelections

class AchievementsQuery : Query<AchievementsData> {
    override fun id(): String = "9da5d182-da77-4173-a320-581f212e614e"
    override fun name(): String = "Achievements"
    override fun adapter(): Adapter<AchievementsData> = AchievementsDataAdapter.obj()
    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type).selections(AchievementsSelections.root).build()

    /**
     * Throws on every call because the query text is not kept here, so only id() identifies the
     * operation.
     */
    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * Writes nothing, since the query declares no variables.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    }
}
