/*
 * Builds the ObjectType for AccessTokenPayload once, in the companion object.
 */
package schema

import com.apollographql.apollo3.api.ObjectType

/** The GraphQL type of a websocket access token granted. */
class AccessTokenPayload {
    companion object {
        val type: ObjectType = ObjectType.Builder(name = "AccessTokenPayload").build()
    }
}
