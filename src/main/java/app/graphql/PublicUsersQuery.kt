/*
 * Describes a GraphQL query that fetches what is public about each player in a list. The ids go
 * out as one array variable, the paired adapter reads the reply into Data, and rootField() joins
 * the query root type to the shared selections. document() always throws, so only id() and name()
 * identify the operation.
 */
package app.graphql

import app.graphql.adapters.PublicUsersQueryAdapter
import app.graphql.selections.PublicUsersSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.StringAdapter
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.obj

data class PublicUsersQuery(val userIds: List<String>) : Query<PublicUsersQuery.Data> {
    override fun id(): String = "147f276c-2ac8-4359-9056-fbc20ee87a06"

    override fun document(): String = throw IllegalStateException(
        "The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it"
    )

    override fun name(): String = "NgpPublicUsers"

    /**
     * Writes one key holding a string array in list order, such as ["a","b"], with [] for an empty
     * list. The caller must have opened the enclosing object.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        writer.name("userIds")
        StringAdapter.list().toJson(writer, customScalarAdapters, userIds)
    }

    override fun adapter(): Adapter<Data> = PublicUsersQueryAdapter.obj()

    override fun rootField(): CompiledField = CompiledField.Builder(
        name = "data",
        type = QueryRootType.type()
    ).selections(
        PublicUsersSelections.selections
    ).build()

    override fun toString(): String = "NgpPublicUsersQuery(userIds=$userIds)"

    companion object

    /** What anyone may see of each player asked for. */
    data class Data(val publicUsers: List<PublicUser>) : Query.Data {
        /**
         * handle may be null, while playerId is always present.
         */
        data class PublicUser(val playerId: String, val handle: String?)
    }
}
