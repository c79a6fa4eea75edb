/*
 * Builds the PinotGamesSdkMenuPage query from an optional entity count, two sets of image
 * parameters and the request options. Writing the variables is handed to
 * PinotGamesSdkMenuPageVariablesAdapter, while adapter() and rootField() handle reading the result
 * and the cache root. hashCode() and toString() are written by hand, and both account for an
 * entity cursor that the constructor does not take.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import adapter.PinotGamesSdkMenuPageDataAdapter
import adapter.PinotGamesSdkMenuPageVariablesAdapter
import apollo.payload.QueryRootType
import apollo.payload.GameImageParams
import apollo.payload.PinotGamesSdkRequestOptionsInput
import selections.PinotGamesSdkMenuPageSelections

data class PinotGamesSdkMenuPageQuery(
    val firstEntities: Int?,
    val imageParamsForGamesIcon: GameImageParams,
    val imageParamsForBanner: GameImageParams,
    val pinotGamesSdkRequestOptionsInput: PinotGamesSdkRequestOptionsInput,
) : Query<PinotGamesSdkMenuPageData> {
    override fun id(): String = "1b4323cb-7942-4309-bd3e-231bf8733352"
    override fun name(): String = "PinotGamesSdkMenuPage"
    override fun adapter(): Adapter<PinotGamesSdkMenuPageData> = PinotGamesSdkMenuPageDataAdapter.obj()
    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type).selections(PinotGamesSdkMenuPageSelections.root).build()

    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * Passes the whole query to the variables adapter, so that adapter decides which values are
     * written and in what form.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
      PinotGamesSdkMenuPageVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun hashCode(): Int {
        // 961 = 31 * 31: the always-null entity cursor contributes 0 between the first two values
        val firstHash = (firstEntities?.hashCode() ?: 0) * 961
        val iconHash = (imageParamsForGamesIcon.hashCode() + firstHash) * 31
        val bannerHash = (imageParamsForBanner.hashCode() + iconHash) * 31
        // Every constructor property is folded in, so two queries that the generated equals()
        // treats as equal also hash alike.
        return pinotGamesSdkRequestOptionsInput.hashCode() + bannerHash
    }

    override fun toString(): String =
        "PinotGamesSdkMenuPageQuery(first_entities=$firstEntities, entityCursor=null, imageParamsForGamesIcon=$imageParamsForGamesIcon" +
            ", imageParamsForBanner=$imageParamsForBanner, pinotGamesSdkRequestOptionsInput=$pinotGamesSdkRequestOptionsInput)"
}
