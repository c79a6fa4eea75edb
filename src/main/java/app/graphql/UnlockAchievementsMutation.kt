/*
 * Wraps a list of achievement inputs as the single variable of a mutation. serializeVariables
 * writes that list into the request JSON, rootField() gives the selections on the mutation root,
 * and adapter() parses the reply into Mutation.Data.
 */
package app.graphql

import app.graphql.adapters.UnlockAchievementsAdapter
import adapters.AchievementInputAdapter
import app.graphql.selections.UnlockAchievementsSelections
import apollo.payload.AchievementInput
import apollo.payload.MutationRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

data 
class UnlockAchievementsMutation(  
    val input: List<AchievementInput>
) : Mutation<Mutation.Data> {
    override fun adapter(): Adapter<Mutation.Data> = UnlockAchievementsAdapter.obj()

    /**
     * Throws IllegalStateException on every call, so the operation is identified through id() and
     * name() instead.
     */
    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = "b0d4643f-a86c-4dfb-8d12-809097ee1d7b"

    override fun name(): String = "unlockAchievements"

    override fun rootField(): CompiledField {
        return CompiledField.Builder("data", MutationRootType.type())
                .selections(UnlockAchievementsSelections.root)
                .build()
    }

    override fun serializeVariables(writer: 
    JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("input")
        // list() writes a JSON array and runs each element through AchievementInputAdapter in list
        // order. An empty input yields [] rather than leaving the variable out.
        AchievementInputAdapter.obj().list().toJson(writer, customScalarAdapters, input)
    }

    companion object

}
