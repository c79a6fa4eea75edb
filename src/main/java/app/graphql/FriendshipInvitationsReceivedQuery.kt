/*
 * Defines the NgpFriendshipInvitationsReceived query, which takes no arguments, for the Apollo
 * client: id() and name() identify it, adapter() turns the JSON response into
 * FriendshipInvitationsReceivedData, and rootField() roots FriendshipInvitationsReceivedSelections
 * at the query type for cache reads and writes.
 */
package app.graphql

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Query
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import adapter.FriendshipInvitationsReceivedDataAdapter
import apollo.payload.QueryRootType
import selections.FriendshipInvitationsReceivedSelections

class FriendshipInvitationsReceivedQuery : Query<FriendshipInvitationsReceivedData> {
    override fun id(): String = "57b7f360-1796-4f47-8fcc-7b095d6852f9"
    override fun name(): String = "NgpFriendshipInvitationsReceived"
    override fun adapter(): Adapter<FriendshipInvitationsReceivedData> = FriendshipInvitationsReceivedDataAdapter.obj()
    override fun rootField(): CompiledField = CompiledField.Builder("data", QueryRootType.type).selections(FriendshipInvitationsReceivedSelections.root).build()

    /**
     * Any call fails with IllegalStateException, since the query text is not kept in the client.
     */
    override fun document(): String {
        throw IllegalStateException("The query document was removed from this operation. Use generateQueryDocument.set(true) if you need it")
    }

    /**
     * There are no variables, so nothing is written.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters) {
    }
}
