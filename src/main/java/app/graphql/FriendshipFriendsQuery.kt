/*
 * Describes a GraphQL query that takes no variables and returns a list of friends. Apollo reads
 * rootField() for the selection tree and adapter() to parse the response into Query.Data, and uses
 * id() and name() to identify the request, because document() only throws.
 */
package app.graphql

import app.graphql.adapters.FriendshipFriendsAdapter
import app.graphql.selections.FriendshipFriendsSelections
import apollo.payload.QueryRootType
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj

class FriendshipFriendsQuery : Query<Query.Data> {
    override fun adapter(): Adapter<Query.Data> = FriendshipFriendsAdapter.obj()

    /**
     * Throws IllegalStateException on every call, so no caller may ask this operation for its
     * text.
     */
    override fun document(): String =
        error("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")

    override fun id(): String = "c3e9270b-af0c-4547-94e5-ae761e1fb313"

    override fun name(): String = "NgpFriendshipFriends"

    override fun rootField(): CompiledField {
        return CompiledField.Builder("data", QueryRootType.type())
                .selections(FriendshipFriendsSelections.root)
                .build()
    }

    override fun serializeVariables(writer: 
    JsonWriter, customScalarAdapters: CustomScalarAdapters) {
        // This query has no variables.
    }

    companion object

    /** The current player's friends. */
    data class Data(val friends: List<Friend>) : Query.Data {
        /**
         * A friend's handle may be null, while playerId is non-null in every parsed entry.
         */
        data class Friend(val playerId: String, val handle: String?)
    }
}
